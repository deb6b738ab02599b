/*
 * Lists the five app functions with their ids and resources, plus the two arrays that decide which
 * of them the home grid and the completion screen offer. Ids, not ordinals, key the per-function
 * timestamps in PreferenceUtils.
 */
package com.jalterix.clean.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalterix.clean.R

/**
 * Declaration order matters: LST_SUGGEST comes from values(), so suggestions follow this order, as
 * BoostTest checks with JUNK_FILES, BOOST, CPU_COOL, WX_CLEAN.
 */
object FunctionConfig {

    /**
     * The app's functions. Each one's picture serves as its menu icon, result images and scan
     * header.
     */
    enum class FUNCTION(
        val id: Int,
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val descrition: Int,
        @StringRes val dialogBtn: Int,
        @StringRes val dialogTitle: Int,
        @StringRes val action: Int,
        @StringRes val titleResult: Int
    ) {
        /**
         * Ids run 1 to 5 and must stay distinct, since PreferenceUtils appends the id to its
         * last-use key; two functions sharing an id would share one timestamp.
         */
        JUNK_FILES(1, R.mipmap.func_junk, R.string.func_junk_title, R.string.func_junk_desc, R.string.func_junk_btn,
            R.string.func_junk_dialog_title, R.string.func_junk_action, R.string.func_junk_result),
        BOOST(2, R.mipmap.func_boost, R.string.func_boost_title, R.string.func_boost_desc, R.string.func_boost_btn,
            R.string.func_boost_dialog_title, R.string.func_boost_action, R.string.func_boost_result),
        CPU_COOL(3, R.mipmap.func_cool, R.string.func_cool_title, R.string.func_cool_desc, R.string.func_cool_btn,
            R.string.func_cool_dialog_title, R.string.func_cool_action, R.string.func_cool_result),
        POWER_SAVING(4, R.mipmap.func_power, R.string.func_power_title, R.string.func_power_desc, R.string.func_power_btn,
            R.string.func_power_dialog_title, R.string.func_power_action, R.string.func_power_result),
        WX_CLEAN(5, R.mipmap.func_wechat, R.string.func_wechat_title, R.string.func_wechat_desc, R.string.func_wechat_btn,
            R.string.func_wechat_dialog_title, R.string.func_wechat_action, R.string.func_wechat_result);

        @DrawableRes val doneImg: Int = icon
        @DrawableRes val dialogBg: Int = icon
        @DrawableRes val boostBg: Int = icon
    }

    /**
     * The home grid; JUNK_FILES has its own button there.
     */
    val LST_HOME_HORIZONTAL = arrayOf(FUNCTION.BOOST, FUNCTION.CPU_COOL, FUNCTION.POWER_SAVING, FUNCTION.WX_CLEAN)

    /**
     * Suggested on the completion screen when due.
     */
    val LST_SUGGEST = FUNCTION.values()
}
