/*
 * Presenter for the boost screen. Both actions call BoostManager directly with the given activity,
 * either scanning apps or killing the listed tasks, instead of going through the PerfoModel it
 * creates.
 */
package com.jalterix.clean.mvp.presenter

import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.entity.TaskInfo
import com.jalterix.clean.manager.boost.BoostManager
import com.jalterix.clean.mvp.model.PerfoModel
import com.jalterix.clean.mvp.view.PerfoView

class PerfoPresenter : BasePresenter<PerfoView, PerfoModel>() {


    override fun createModel(): PerfoModel? {
        return PerfoModel()
    }


    fun getStartScanApp(actvity: BaseActivity){
        BoostManager.scanApp(actvity)
    }

    fun killApp(actvity: BaseActivity,needKillAppList: MutableList<TaskInfo>){
        BoostManager.killApp(actvity,needKillAppList)
    }



}
