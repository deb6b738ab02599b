/*
 * Launcher presenter that passes its only action, starting the permission request, to the
 * LauncherModel it creates.
 */
package com.jalterix.clean.mvp.presenter

import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.mvp.model.LauncherModel
import com.jalterix.clean.mvp.view.LauncherView

class LauncherPresenter : BasePresenter<LauncherView,LauncherModel>() {

    fun startApplyPermissions() {
        mMvpModel?.requestPermissions()
    }

    override fun createModel(): LauncherModel = LauncherModel()
}
