/*
 * Runs the launcher flow. It requests storage, coarse location and phone-state permissions, then
 * initialises analytics and moves on to the main screen. handlePermissionResult does not read the
 * granted value, so the flow continues whether or not the permissions were granted. The follow-on
 * work is a Single that succeeds at once on an IO thread and is observed on the main thread. On
 * success it starts MainActivity and finishes the launcher. On error it logs the throwable and
 * finishes the launcher.
 */
package com.jalterix.clean.mvp.model

import permission.PermissionRequester
import android.Manifest
import android.annotation.SuppressLint
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.base.framework.BaseModel
import com.jalterix.clean.ui.MainActivity
import com.jalterix.clean.umeng.UMengUtil
import com.jalterix.clean.utils.LogUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers

class LauncherModel : BaseModel() {


    companion object {
        @JvmStatic
        private fun onSplashComplete(launcherModel: LauncherModel, integer: Int?) {
            MainActivity.startMainActivity(launcherModel.mvpActivity)
            launcherModel.mvpActivity?.finish()
        }

        @JvmStatic
        private fun onSplashError(launcherModel: LauncherModel, throwable: Throwable) {
            LogUtil.i(TAG + " throwable = " + throwable + ".message")
            launcherModel.mvpActivity?.finish()
        }

        @JvmStatic
        private fun handlePermissionResult(launcherModel: LauncherModel, granted: Boolean?) {
            UMengUtil.initUMeng(JalterixApplication.context)
            // The Single emits 0 straight away. The 3000 ms timeout only turns into an error if
            // that emission is delayed.
            Single.create<Int> { emitter -> emitter.onSuccess(0) }
                    .subscribeOn(Schedulers.io())
                    .timeout(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose<Int>(launcherModel.mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe({ integer -> onSplashComplete(launcherModel, integer) }, { throwable -> onSplashError(launcherModel, throwable) })
        }



        val TAG: String = LauncherModel.javaClass.simpleName

    }

    /**
     * 启动页申请权限
     */
    @SuppressLint("CheckResult")
    fun requestPermissions() {
        // If no activity is attached, the method returns without requesting anything.
        val permissionRequester = PermissionRequester(mvpActivity ?: return)
        permissionRequester.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE).subscribe { granted -> handlePermissionResult(this, granted) }
    }





}
