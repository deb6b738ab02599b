/*
 * Sends debug and info messages to logcat under one fixed tag.
 */
package com.jalterix.clean.utils

import android.util.Log

object LogUtil {
    private const val TAG = "JalterixClean"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
