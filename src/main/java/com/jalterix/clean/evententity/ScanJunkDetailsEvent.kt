/*
 * Serializable event holding one path and its size; JvmName keeps the Java getters named getmPath
 * and getmSize.
 */
package com.jalterix.clean.evententity

import java.io.Serializable

class ScanJunkDetailsEvent(
    @get:JvmName("getmPath") val mPath: String,
    @get:JvmName("getmSize") val mSize: Long
) : Serializable
