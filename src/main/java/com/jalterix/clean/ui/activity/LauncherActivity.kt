/*
 * Start screen that asks for the privacy agreement on first launch and otherwise goes straight to
 * the presenter's permission request. The stored agreement flag chooses the path; agreeing sets it
 * so later launches skip the dialog, and choosing exit closes the activity.
 */
package com.jalterix.clean.ui.activity

import android.annotation.SuppressLint
import com.jalterix.clean.R
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.mvp.presenter.LauncherPresenter
import com.jalterix.clean.mvp.view.LauncherView
import com.jalterix.clean.ui.dialog.AgreementDialog
import com.jalterix.clean.utils.PreferenceUtils
import permission.PermissionRequester

/**
 *启动页面 
 */
class LauncherActivity : BaseMvpActivity<LauncherPresenter>(),
    LauncherView {

    private val rxPermission : PermissionRequester by lazy {
        PermissionRequester(this)
    }

    /**
     * Lazy, so the dialog is made on first use; the check in onDestroy creates it if it was never
     * shown.
     */
    private val perDialog: AgreementDialog by lazy { AgreementDialog() }


    override fun init() {
        if (PreferenceUtils.isAgreePrivacy){
            presenter?.startApplyPermissions()
        }else{
            initPerDialog()
        }

    }
    
    private fun initPerDialog() {

        perDialog.setArgeeMentDialogCallBack(object : AgreementDialog.ArgeeMentDialogCallBack {
            override fun exit() {
                finish()
            }

            // The agreement is saved before permissions are requested, so later launches go
            // straight to the presenter.
            @SuppressLint("CheckResult")
            override fun argeeCallBack() {
                /**
                 * 已经同意
                 */
                PreferenceUtils.isAgreePrivacy = true
                presenter?.startApplyPermissions()

            }
        })
        perDialog.show(supportFragmentManager, AgreementDialog::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed only when it is hidden, with state loss allowed since this runs
        // during destruction.
        if (perDialog.isHidden) {
            perDialog.dismissAllowingStateLoss()
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_launcher
    }

    override fun initPresenter() {
        setPresenter(LauncherPresenter())
    }
}
