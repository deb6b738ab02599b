package com.jalterix.clean.evententity

/**
 * Posted by JunkManger once a clean has run.
 */
class CleanFinishedEvent
