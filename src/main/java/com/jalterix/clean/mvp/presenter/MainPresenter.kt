/*
 * Main screen presenter that supplies a MainModel to the base class.
 */
package com.jalterix.clean.mvp.presenter

import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.mvp.model.MainModel
import com.jalterix.clean.mvp.view.MainView

class MainPresenter : BasePresenter<MainView, MainModel>() {
    override fun createModel(): MainModel = MainModel()
    fun doSomething(){

    }
}
