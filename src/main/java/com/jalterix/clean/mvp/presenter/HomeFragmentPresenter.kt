/*
 * Presenter for the home screen; starting a junk scan is passed to the model it creates, and does
 * nothing while no model exists.
 */
package com.jalterix.clean.mvp.presenter

import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.mvp.model.HomeFragmentModel
import com.jalterix.clean.mvp.view.HomeFragmentView

class HomeFragmentPresenter : BasePresenter<HomeFragmentView, HomeFragmentModel>() {

    /**
     * 开始扫描垃圾
     */
    fun startScanJunk() {
        mMvpModel?.scanJunk()
    }

    override fun createModel(): HomeFragmentModel = HomeFragmentModel()
}
