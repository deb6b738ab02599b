/*
 * Serializable event with read-only references to a total size and a list of ChildItem results.
 */
package com.jalterix.clean.evententity

import com.jalterix.clean.entity.ChildItem
import java.io.Serializable

class ScanApkFileFinishedEvent(val totalSize: Long, val result: List<ChildItem>) : Serializable
