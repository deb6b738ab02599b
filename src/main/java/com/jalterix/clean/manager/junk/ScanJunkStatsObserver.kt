/*
 * Forwards a package-stats callback to JunkManger.addPackage with the reported cache size and the
 * package name of the ResolveInfo it was created with.
 */
package com.jalterix.clean.manager.junk

import android.content.pm.PackageStats
import android.content.pm.ResolveInfo

import com.jalterix.clean.entity.ChildItem

import android.content.pm.IPackageStatsObserver

class ScanJunkStatsObserver(
    val apps: MutableList<ChildItem>,
    val pkg: ResolveInfo
) :
    IPackageStatsObserver.Stub() {

    override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
        JunkManger.addPackage(apps, pStats.cacheSize, pkg.activityInfo.packageName)
    }

}
