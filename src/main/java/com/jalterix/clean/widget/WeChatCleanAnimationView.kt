/*
 * Shows a clean animation: a size counts down to zero on the main thread while a Lottie animation
 * plays. startCleanAnimation sets the shared junkSize and step amount, shows the full size,
 * schedules the first Handler tick and starts the animation. The countdown and the animation run
 * independently. The callback's onStopAnimation fires when the animation ends, not when the count
 * hits zero.
 */
package com.jalterix.clean.widget

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.jalterix.clean.R
import com.jalterix.clean.callback.AnimationCallBack
import com.jalterix.clean.utils.ToolBox

class WeChatCleanAnimationView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs){
    private var junkSize: Long = 0
    private var amount:Long = 0
    private val totalTime: Long = 5000
    private val averageTime: Long = 100
    /**
     * Assigned in the init block, which also holds the countdown logic.
     */
    private val sizeAnimationHandler: Handler

    private fun initView() =  LayoutInflater.from(context).inflate(R.layout.layout_animation_wechat_clean, this)
    fun startCleanAnimation(totalSize: Long, animationCallBack: AnimationCallBack){
        visibility = View.VISIBLE
        junkSize = totalSize
        // Integer division by 50, at least 1. For example, 10,000,000 bytes steps by 200,000, which
        // reaches zero after about 5 seconds.
        amount = (totalSize / (totalTime / averageTime)).coerceAtLeast(1)
        ToolBox.setTextFromSize(totalSize, findViewById(R.id.tv_junk_size), findViewById(R.id.ty_type))
        sizeAnimationHandler.sendEmptyMessageDelayed(0, 100)


        // Only onAnimationEnd is forwarded, and it is what tells the caller the clean animation
        // finished.
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                animationCallBack.onStopAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).playAnimation()
    }

    /**
     * Stops only the Lottie animation; the Handler countdown keeps ticking until it reaches zero.
     */
    fun cleanAnimation() {
        findViewById<LottieAnimationView>(R.id.ll_anmation_done)?.cancelAnimation()
    }
    init {
        // Counts the shown size down by amount every averageTime ms until it reaches zero
        sizeAnimationHandler = object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                junkSize -= amount
                // Example: a totalSize of 30 gives an amount of 1, so the count reaches zero after
                // 30 ticks, about 3 seconds instead of 5.
                if (junkSize > 0){
                    this.sendEmptyMessageDelayed(0, averageTime)
                    ToolBox.setTextFromSize(junkSize, findViewById(R.id.tv_junk_size), findViewById(R.id.ty_type))
                } else {
                    ToolBox.setTextFromSize(0, findViewById(R.id.tv_junk_size), findViewById(R.id.ty_type))
                    // Drops any tick still queued on this Handler so the shown size stays at zero.
                    this.removeCallbacksAndMessages(null)
                }

            }
        }
        initView()
    }
}
