/*
 * Serializable event with a read-only total size and ChildItem results, shaped like the APK and
 * download events.
 */
package com.jalterix.clean.evententity

import com.jalterix.clean.entity.ChildItem
import java.io.Serializable

class TaskScanFinishedEvent(val totalSize: Long, val result: List<ChildItem>) : Serializable
