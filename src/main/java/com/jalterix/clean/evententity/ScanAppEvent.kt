/*
 * Event carrying a replaceable TaskInfo list; unlike the finished-scan events, it is not
 * Serializable.
 */
package com.jalterix.clean.evententity

import com.jalterix.clean.entity.TaskInfo

class ScanAppEvent(var taskInfoList: List<TaskInfo>)
