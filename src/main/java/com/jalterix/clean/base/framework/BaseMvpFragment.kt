/*
 * Fragment version of the MVP base. When the host activity is created, it builds the presenter,
 * attaches this fragment as the view and hands the presenter the host activity. It then runs
 * BaseFragment's setup, so init sees a ready presenter. The view is detached in onDetach.
 */
package com.jalterix.clean.base.framework

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.jalterix.clean.base.framework.interf.MvpView

abstract class BaseMvpFragment<P : BasePresenter<*, *>> : BaseFragment(), MvpView {

    private var mPresenter: P? =null

    val presenter: P?
        get() = mPresenter

    open fun setPresenter(p: P) {
        mPresenter = p
    }

    /**
     * 初始化Presenter
     */
    abstract fun initPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initPresenter()
        mPresenter?.attachView(this)
        // The host activity must be a BaseMvpActivity, or this cast throws.
        mPresenter?.setRxActivity(activity as BaseMvpActivity<*>)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // onAttach runs before onActivityCreated, so this only reaches a presenter set before
        // attaching; onActivityCreated attaches the one initPresenter creates.
        mPresenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter?.detachView()
    }

    override fun toastMsg(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
