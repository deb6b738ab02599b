package com.jalterix.clean.evententity

/**
 * Posted by JunkManger when a new junk scan starts.
 */
class StartScanEvent
