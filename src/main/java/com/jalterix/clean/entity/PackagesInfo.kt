package com.jalterix.clean.entity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class PackagesInfo{

    constructor(context: Context) {
        var packageManager = context.applicationContext.packageManager
        appList = packageManager.getInstalledApplications(0)
    }

    constructor(context: Context, string: String?) {
        var packageManager = context.applicationContext.packageManager
        // The string argument is unused; this overload differs only by GET_META_DATA, which fills
        // metaData.
        appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    }

    private var appList: List<*>

    fun getInfo(string: String?): ApplicationInfo? {
        // With no match this returns the last application checked; it returns null when the name
        // is null or the list is empty.
        var info: ApplicationInfo? = null
        string?.let {
            for (application in appList) {
                info = application as ApplicationInfo
                if (string == info!!.processName) {
                    break
                }
            }
        }
        return info
    }
}
