/*
 * Takes a snapshot of the installed applications once, at construction, and looks one up by
 * process name with a linear scan.
 */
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
        // GET_META_DATA fills in each ApplicationInfo's metaData bundle, which the constructor
        // that passes flags 0 leaves out.
        appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    }

    private var appList: List<ApplicationInfo>

    fun getInfo(processName: String?): ApplicationInfo? {
        // Null when the name is null or no application has that process name.
        var info: ApplicationInfo? = null
        processName?.let {
            // The first application whose processName matches is returned; later ones with the
            // same name are ignored.
            for (application in appList) {
                if (processName == application.processName) {
                    info = application
                    break
                }
            }
        }
        return info
    }
}
