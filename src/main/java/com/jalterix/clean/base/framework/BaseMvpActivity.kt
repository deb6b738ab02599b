/*
 * Activity base that creates its presenter, attaches itself as the view and gives itself to the
 * presenter, all before the parent onCreate runs. The view is detached after the parent's
 * onDestroy.
 */
package com.jalterix.clean.base.framework

import android.os.Bundle
import android.widget.Toast
import com.jalterix.clean.base.BaseActivity
import com.jalterix.clean.base.framework.interf.MvpView

abstract class BaseMvpActivity<P : BasePresenter<*, *>> : BaseActivity(), MvpView {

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

    public override fun onCreate(savedInstanceState: Bundle?) {
        // initPresenter must call setPresenter; otherwise the two presenter calls below do
        // nothing.
        initPresenter()
        mPresenter?.attachView(this)
        mPresenter?.setRxActivity(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    override fun toastMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
