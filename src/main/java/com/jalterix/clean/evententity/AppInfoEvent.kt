package com.jalterix.clean.evententity

import com.jalterix.clean.entity.TaskInfo

/**
 * Not Serializable, unlike the scan events; tas can be reassigned.
 */
class AppInfoEvent(var tas: TaskInfo)
