/*
 * Personal screen presenter that also reports the app's version name.
 */
package com.jalterix.clean.mvp.presenter

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.mvp.model.PersonelModel
import com.jalterix.clean.mvp.view.PersonelView

class PersonalPresenter : BasePresenter<PersonelView, PersonelModel>() {
    override fun createModel() = PersonelModel()

    /**
     * Looks up this package's info with no flags. If the lookup throws, or versionName is null and
     * the non-null String assignment fails, the catch returns a fixed fallback string.
     */
    fun getVersionName(): String? = try {
        val manager: PackageManager = JalterixApplication.context.packageManager
        val info: PackageInfo = manager.getPackageInfo(JalterixApplication.context.packageName, 0)
        val versionName: String = info.versionName
        versionName
    } catch (e: java.lang.Exception) {
        "null"
    }
}
