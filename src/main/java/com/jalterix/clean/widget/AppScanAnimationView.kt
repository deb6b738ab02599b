/*
 * Shows a scanning overlay: a function-specific Lottie animation with a flashing status label,
 * which fades out and hides itself when the animation ends. startAnimation starts the label
 * flashing, loads the scan assets and, for some functions, a fixed label for the chosen function.
 * It then makes the view visible, attaches a listener and plays the animation. No callback is
 * given: the end of the Lottie animation only triggers the view's own fade-out, and cleanAnimation
 * cancels the Lottie animation.
 */
package com.jalterix.clean.widget

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalterix.clean.R
import com.jalterix.clean.utils.FunctionConfig
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class AppScanAnimationView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_app_scan_animation, this)

    }

    fun cleanAnimation() {
        // Only the Lottie animation is cancelled here; the visibility and the label's flash are
        // left as they are.
        findViewById<LottieAnimationView>(R.id.ll_anmation).cancelAnimation()
    }


    fun getTvAppName(): TextView {
        return findViewById<TextView>(R.id.tv_app_name)
    }

    fun startAnimation(function: FunctionConfig.FUNCTION) {
        // Flash runs 2000 ms per cycle with 1000 repeats, so the label keeps pulsing long after a
        // typical scan.
        YoYo.with(Techniques.Flash).duration(2000).repeat(1000).playOn(findViewById<TextView>(R.id.tv_app_name))
        // Ids decide the branch; any other function uses the BOOST scan assets and keeps the
        // label's current text.
        if (function.id == FunctionConfig.FUNCTION.BOOST.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("scan_speed/scan_speed.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("scan_speed/images")
        } else if (function.id == FunctionConfig.FUNCTION.POWER_SAVING.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("scan_batt/scan_batt.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("scan_batt/images")
            findViewById<TextView>(R.id.tv_app_name).text="分析电量情况"
            // The label is flashed again right after its text is set; this branch starts a second
            // Flash on the same view.
            YoYo.with(Techniques.Flash).duration(2000).repeat(1000).playOn(findViewById<TextView>(R.id.tv_app_name))
        } else if (function.id == FunctionConfig.FUNCTION.CPU_COOL.id) {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("scan_temp/scan_temp.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("scan_temp/images")
            YoYo.with(Techniques.Flash).duration(2000).repeat(1000).playOn(findViewById<TextView>(R.id.tv_app_name))
            findViewById<TextView>(R.id.tv_app_name).text="扫描CPU"
        } else {
            findViewById<LottieAnimationView>(R.id.ll_anmation).setAnimation("scan_speed/scan_speed.json");
            findViewById<LottieAnimationView>(R.id.ll_anmation).setImageAssetsFolder("scan_speed/images")
        }
        visibility = View.VISIBLE
        // The previous call's listener is dropped, so each scan fades out and hides the view once.
        findViewById<LottieAnimationView>(R.id.ll_anmation).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.ll_anmation).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The 1 s fade-out matches the 1000 ms delay before the view is set invisible, so
                // it disappears only once the fade has finished.
                YoYo.with(Techniques.FadeOut).duration(1000).playOn(this@AppScanAnimationView)
                // hide the view once the fade-out has finished
                Handler().postDelayed({ this@AppScanAnimationView.visibility = View.INVISIBLE }, 1000)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        findViewById<LottieAnimationView>(R.id.ll_anmation).playAnimation()
    }
}
