package com.jalterix.clean.utils

import android.graphics.drawable.Drawable
import android.os.Environment
import androidx.core.content.ContextCompat
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import java.io.File

/**
 * The log and cache entries of the junk scan, measured from the files.
 */
object CacheSizeUtil {

    val logFileName: String
        get() = JalterixApplication.context.getString(R.string.log_file_name)

    val cacheFileName: String
        get() = JalterixApplication.context.getString(R.string.cache_file_name)

    val logFileDrawable: Drawable?
        get() = ContextCompat.getDrawable(JalterixApplication.context, R.mipmap.icon_junk)

    val cacheFileDrawable: Drawable?
        get() = ContextCompat.getDrawable(JalterixApplication.context, R.mipmap.icon_clean)

    /**
     * The .log files in the storage root and one level down, the APK scan's depth.
     */
    val logFiles: List<File>
        get() {
            val root = Environment.getExternalStorageDirectory()
            val files = (root.listFiles() ?: emptyArray()).flatMap { if (it.isDirectory) (it.listFiles() ?: emptyArray()).toList() else listOf(it) }
            return files.filter { it.isFile && it.name.endsWith(".log") }
        }

    val logFileSize: Long
        get() = logFiles.sumOf { it.length() }

    /**
     * The files in this app's internal and external cache folders.
     */
    val cacheFiles: List<File>
        get() = listOfNotNull(JalterixApplication.context.cacheDir, JalterixApplication.context.externalCacheDir)
            .flatMap { dir -> dir.walk().filter { it.isFile }.toList() }

    val cacheFileSize: Long
        get() = cacheFiles.sumOf { it.length() }
}
