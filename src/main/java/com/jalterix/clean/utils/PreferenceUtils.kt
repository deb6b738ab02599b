/*
 * Keeps the app's settings in one private SharedPreferences file: install time, privacy consent,
 * per-function and per-package timestamps, and two stored package lists. init must run before any
 * other member, since every read and write goes through the lateinit preferences. Both timestamp
 * checks use the same five-minute interval, and a missing key reads as 0, so anything never
 * recorded counts as due.
 */
package com.jalterix.clean.utils

import android.content.Context
import android.content.SharedPreferences
import com.jalterix.clean.manager.junk.CleanTimeManager

object PreferenceUtils {
    private const val PREFERENCES_NAME = "jalterix_clean"
    private const val KEY_TIME_INSTALL_APP = "key_time_install_app"
    private const val KEY_AGREE_PRIVACY = "key_agree_privacy"
    /**
     * Prefixes: the function id or the package name is appended, for example
     * key_last_time_use_function_2 for BOOST.
     */
    private const val KEY_LAST_TIME_USE_FUNCTION = "key_last_time_use_function_"
    private const val KEY_TIME_PKG_CLEAN_CACHE = "key_time_pkg_clean_cache_"
    private const val KEY_LIST_APP_LOCKED = "key_list_app_locked"
    private const val KEY_LIST_APP_IGNORE = "key_list_app_ignore"

    // The same 5 minutes that JunkManger gives cleaning and scanning
    private const val FUNCTION_INTERVAL = 5 * 60 * 1000L

    private lateinit var mPreferences: SharedPreferences

    fun init(context: Context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun getTimeInstallApp(): Long = mPreferences.getLong(KEY_TIME_INSTALL_APP, 0)

    fun setTimeInstallApp(time: Long) {
        // apply writes to disk in the background, but a read right after still sees the new value
        // because the in-memory map is updated at once.
        mPreferences.edit().putLong(KEY_TIME_INSTALL_APP, time).apply()
    }

    var isAgreePrivacy: Boolean
        get() = mPreferences.getBoolean(KEY_AGREE_PRIVACY, false)
        set(value) {
            mPreferences.edit().putBoolean(KEY_AGREE_PRIVACY, value).apply()
        }

    fun setLastTimeUseFunction(func: FunctionConfig.FUNCTION) {
        mPreferences.edit().putLong(KEY_LAST_TIME_USE_FUNCTION + func.id, System.currentTimeMillis()).apply()
    }

    /**
     * True when the function was never used or was last used longer ago than the interval.
     */
    fun checkLastTimeUseFunction(func: FunctionConfig.FUNCTION): Boolean =
        System.currentTimeMillis() - mPreferences.getLong(KEY_LAST_TIME_USE_FUNCTION + func.id, 0) > FUNCTION_INTERVAL

    fun checkLastTimeWeChatClean(func: FunctionConfig.FUNCTION): Boolean = CleanTimeManager.sInstance.isWeChatNeedClean()

    val listAppLocked: List<String>
        get() = mPreferences.getStringSet(KEY_LIST_APP_LOCKED, null)?.toList() ?: emptyList()

    val listAppIgnore: List<String>
        get() = mPreferences.getStringSet(KEY_LIST_APP_IGNORE, null)?.toList() ?: emptyList()

    fun setTimePkgCleanCache(pkg: String) {
        mPreferences.edit().putLong(KEY_TIME_PKG_CLEAN_CACHE + pkg, System.currentTimeMillis()).apply()
    }

    /**
     * True unless this package's cache was cleaned within the interval.
     */
    fun isCleanCache(pkg: String): Boolean =
        System.currentTimeMillis() - mPreferences.getLong(KEY_TIME_PKG_CLEAN_CACHE + pkg, 0) > FUNCTION_INTERVAL
}
