/*
 * Has the same shape as the APK and task finished events: a read-only total size plus ChildItem
 * results.
 */
package com.jalterix.clean.evententity

import com.jalterix.clean.entity.ChildItem
import java.io.Serializable

class ScanDownloadFileFinishedEvent(val totalSize: Long, val result: List<ChildItem>) : Serializable
