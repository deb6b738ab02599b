/*
 * Shows a cleaning overlay: a Lottie animation chosen by function id, plus a label that steps
 * through the titles of the apps being cleaned. startAnimation starts an RxJava timer that writes
 * one app title per tick on the main thread, sets the animation assets and starting label, fades
 * the view in and plays the animation. When the Lottie animation ends, the caller's
 * AnimationCallBack is told to stop. The disposable of the title cycle is the only state kept
 * between calls, and cleanAnimation disposes it and cancels the Lottie animation.
 */
package com.jalterix.clean.widget

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalterix.clean.R
import com.jalterix.clean.callback.AnimationCallBack
import com.jalterix.clean.entity.TaskInfo
import com.jalterix.clean.utils.FunctionConfig
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AppCleanAnimationView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    // Holds the running title cycle so cleanAnimation can stop it; it stays null until
    // startAnimation gets a non-empty list.
    private var mDisposable: Disposable ?= null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_app_clean_animation, this)
    }

    fun cleanAnimation()
    {
        // Disposing stops further title writes, so the label no longer changes after the overlay
        // is cleaned.
        mDisposable?.dispose()
        findViewById<LottieAnimationView>(R.id.ll_anmation).cancelAnimation()
    }

    fun getTvAppName() : TextView
    {
        return findViewById<TextView>(R.id.tv_app_name)
    }
    @SuppressLint("CheckResult", "SetTextI18n")
    fun startAnimation(function: FunctionConfig.FUNCTION?,
        animationCallBack: AnimationCallBack?,
        taskInfoList: List<TaskInfo>?) {
        //通过rxjava的高级用法之一Single异步循环显示应用
        if (!taskInfoList.isNullOrEmpty()) {
            // Spreads the names over about 4 s. For example, 8 apps give 500 ms per name, but
            // integer division makes the delay 0 once there are more than 4000 apps.
            val timeMillis: Long = 4000 / taskInfoList.size.toLong()
            // The counter is captured by the subscriber, so it carries over between repeats.
            var index = 0
            // Each repeat subscribes to the Single again, so it emits once more after another
            // delay; with 8 apps there are 8 emissions, one every 500 ms, each delivered on the
            // main thread where views may be touched.
            mDisposable = Single.create<Int> { it.onSuccess(0) }.subscribeOn(Schedulers.io()).delay(timeMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).repeat(taskInfoList.size.toLong())
                .subscribe {
                // The guard keeps index inside the list even if more emissions arrive than there
                // are titles.
                if (index < taskInfoList.size) {
                    findViewById<TextView>(R.id.tv_app_name).text = "清理..." + taskInfoList[index].title
                    index++
                }
            }
        }

        // Branches compare ids rather than the enum values; any other function, including null,
        // falls to the last branch and uses the same speed assets as BOOST.
        if (function?.id == FunctionConfig.FUNCTION.BOOST.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("speed/speed.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("speed/images")
        } else if (function?.id == FunctionConfig.FUNCTION.POWER_SAVING.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("batt/batt.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("batt/images")
            // This fixed label shows only until the first app title arrives after one delay, if
            // the list is non-empty.
            findViewById<TextView>(R.id.tv_app_name).setText("分析电量情况")
        } else if (function?.id == FunctionConfig.FUNCTION.CPU_COOL.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("temp/temp.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("temp/images")
            findViewById<TextView>(R.id.tv_app_name).setText("扫描CPU")
        } else {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("speed/speed.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("speed/images")
        }
        visibility = View.VISIBLE
        // The 1 s fade-in runs on the whole view while the Lottie animation plays.
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(this)

        // The previous call's listener is dropped, so the callback runs once per animation.
        findViewById<LottieAnimationView>(R.id.ll_anmation).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.ll_anmation).addAnimatorListener(object :
            Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
             // Only the end event reaches the caller; start, repeat and cancel do nothing, and a
             // null callback is skipped.
             animationCallBack?.onStopAnimation()

            }

            override fun onAnimationCancel(animation: Animator?) {
            }


            override fun onAnimationStart(animation: Animator?) {
            }
        })
        // Playback starts after the listener is attached, so the end event is not missed.
        findViewById<LottieAnimationView>(R.id.ll_anmation).playAnimation()
    }
}
