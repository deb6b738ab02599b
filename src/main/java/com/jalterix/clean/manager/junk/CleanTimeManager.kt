/*
 * Records when the last junk scan, the last clean and the last WeChat junk clean happened, and
 * decides whether enough time has passed to scan or clean again. Each timestamp is read from the
 * default SharedPreferences once, when the object initialises, and then held in memory. Each
 * setter updates the in-memory value first and then writes it with apply(), which saves in the
 * background. The two intervals are kept only in memory and start at 0. Until they are set, any
 * time after the stored timestamp makes the isNeed checks return true.
 */
package com.jalterix.clean.manager.junk

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.jalterix.clean.JalterixApplication

object CleanTimeManager {

    private const val KEY_LAST_SCAN_TIME = "key_last_scan_time"
    private const val KEY_LAST_CLEAN_TIME = "key_last_clean_time"
    /**
     * Lazily resolves to this same object.
     */
    val sInstance by lazy { this }
    /**
     * The stored times below read this during object initialisation, so
     * JalterixApplication.context must be ready before the first access.
     */
    private val mPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(JalterixApplication.context) }

    // 上次清理的时间
    private var mLastCleanTime: Long = mPreferences.getLong(KEY_LAST_CLEAN_TIME, 0)

    /**
     * This is a compile-time constant, so the initialiser below can use it even though it is
     * declared among the fields.
     */
    private const val KEY_LAST_CLEAN_WECHAT_JUNK_TIME = "key_last_clean_wechat_junk_time"  // 清理微信垃圾时间key

    // 上次扫描时间
    private var mLastScanTime: Long = mPreferences.getLong(KEY_LAST_SCAN_TIME, 0)


    // 上次清理微信垃圾的时间
    var lastCleanWeChatTime: Long = mPreferences.getLong(KEY_LAST_CLEAN_WECHAT_JUNK_TIME, 0)
        set(value) {
            field = value
            // The value is stored in memory first, so reads in this process see it even before
            // apply() finishes writing it.
            mPreferences.edit().putLong(KEY_LAST_CLEAN_WECHAT_JUNK_TIME, value).apply()
        }

    // 清理间隔
    private var mCleanInterval: Long = 0


    private var mScanInterval: Long = 0

    fun getmLastCleanTime(): Long {
        return mLastCleanTime
    }

    fun setmLastCleanTime(mLastCleanTime: Long) {
        this.mLastCleanTime = mLastCleanTime
        mPreferences.edit().putLong(KEY_LAST_CLEAN_TIME, mLastCleanTime).apply()
    }

    fun getmLastScanTime(): Long {
        return mLastScanTime
    }

    fun setmLastScanTime(mLastScanTime: Long) {
        this.mLastScanTime = mLastScanTime
        mPreferences.edit().putLong(KEY_LAST_SCAN_TIME, mLastScanTime).apply()
    }

    fun setCleanInterval(interval: Long) {
        // A negative interval is ignored, and the previous value is kept.
        if (interval < 0) return
        mCleanInterval = interval
    }

    fun setScanInterval(interval: Long) {
        if (interval < 0) return
        mScanInterval = interval
    }

    /**
     * 距离上次清理的时间超过了清理间隔
     */
    fun isNeedClean(): Boolean {
        // The comparison is strict. For example, with a last clean at 1000 and an interval of 500,
        // now = 1600 gives 600 > 500, which is true, but now = 1500 gives false.
        return System.currentTimeMillis() - mLastCleanTime > mCleanInterval
    }


    /**
     * 距离上次扫描的时间超过了扫描间隔
     */
    fun isNeedScan(): Boolean {
        return System.currentTimeMillis() - mLastScanTime > mScanInterval
    }

    /**
     * 是否需要清理微信垃圾
     */
    fun isWeChatNeedClean(): Boolean {
        // The WeChat check uses the general clean interval. No separate WeChat interval exists.
        return System.currentTimeMillis() - lastCleanWeChatTime > mCleanInterval
    }
}
