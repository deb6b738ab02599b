/*
 * Presenter base that holds a view between attachView and detachView. Its model is created lazily
 * on first use, which setRxActivity triggers when it passes the activity on to the model.
 * createModel must return a BaseModel for that cast to succeed.
 */
package com.jalterix.clean.base.framework

import com.jalterix.clean.base.framework.interf.MvpView
import com.jalterix.clean.base.framework.interf.Presenter
import mvp.Model

abstract class BasePresenter<V : MvpView, M : Model> : Presenter {

    private var mMvpView: V? =null
    var mvpActivity: BaseMvpActivity<*>? = null

    val mMvpModel:M? by lazy {
        createModel()
    }

    abstract fun createModel(): M?

    override fun attachView(view: MvpView) {
        mMvpView = view as V
    }

    override fun detachView() {
        mMvpView = null
    }

    val view: V
        get() = mMvpView as V

    fun setRxActivity(rxAppCompatActivity: BaseMvpActivity<*>) {
        this.mvpActivity = rxAppCompatActivity
        (mMvpModel as BaseModel).setActivity(mvpActivity!!)
    }
}
