package com.jalterix.clean.evententity

import com.jalterix.clean.entity.TaskInfo

/**
 * Not Serializable, unlike the scan events; taskInfo can be reassigned.
 */
class AppInfoEvent(var taskInfo: TaskInfo)
