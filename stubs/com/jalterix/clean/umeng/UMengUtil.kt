/*
 * Stand-in for the analytics service's setup, which is not rebuilt here: it only logs that the
 * launch asked for it, so the launch goes on.
 */
package com.jalterix.clean.umeng

import android.content.Context
import com.jalterix.clean.utils.LogUtil

object UMengUtil {
    fun initUMeng(context: Context) {
        LogUtil.i("analytics stand-in: init for " + context.packageName)
    }
}
