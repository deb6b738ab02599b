/*
 * Sets up the app process: installs MultiDex when the base context attaches, then in onCreate
 * keeps the application context for global access, initialises PreferenceUtils and records an
 * install time.
 */
package com.jalterix.clean

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.jalterix.clean.utils.PreferenceUtils

class JalterixApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        /**
         * Throws until onCreate has stored appContext, so this must not be read during
         * attachBaseContext or earlier.
         */
        val context: Context
            get() = appContext
                ?: throw UninitializedPropertyAccessException("lateinit property context has not been initialized")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        PreferenceUtils.init(this)

        // Writes the current time only while the stored value converts to zero, so a later launch
        // keeps the first recorded time.
        if (PreferenceUtils.getTimeInstallApp().toInt() == 0) {
            PreferenceUtils.setTimeInstallApp(System.currentTimeMillis())
        }
    }

}
