/*
 * Counts down a junk size on screen while a completion Lottie animation plays, then notifies the
 * caller when that animation ends. startCleanAnimation stores the total and a per-tick step, then
 * shows the starting size. The main-looper handler then subtracts the step every 100 ms and
 * redraws the size until it reaches zero. The countdown and the Lottie animation run
 * independently, and only the animation's end calls the AnimationCallBack.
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

open class CleanJunkAnimationView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {


    // Size still shown, in the units ToolBox.setTextFromSize formats; it can drop below zero on
    // the last tick.
    private var junkSize: Long = 0
    private var amount: Long = 0
    private val totalTime = 5000L
    private val averageTime = 100L
    // Runs on the main looper so it can update the text views; each message is one countdown tick.
    private val sizeAnimationHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // For example, a total of 30 gives a step of 1, so 30 ticks over 3 s; a total of 0
            // goes to -1 on the first tick and shows 0.
            junkSize -= amount
            if (junkSize > 0) {
                // The next tick is queued before the redraw, so a chain keeps going until the size
                // reaches zero or below.
                sendEmptyMessageDelayed(0, averageTime)
                ToolBox.setTextFromSize(
                    junkSize, findViewById<TextView>(R.id.tv_junk_size),
                    findViewById<TextView>(R.id.ty_type)
                )
            } else {
                ToolBox.setTextFromSize(
                    0,
                    findViewById<TextView>(R.id.tv_junk_size),
                    findViewById<TextView>(R.id.ty_type)
                )
                // Also drops any other queued tick, such as a chain left from a second
                // startCleanAnimation call.
                removeCallbacksAndMessages(null)
            }
        }
    }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_animation_cleanjunk, this)
    }

    fun cleanAnimation() {
        // The safe call avoids a crash if the layout has no view with this id.
        findViewById<LottieAnimationView>(R.id.ll_anmation_done)?.cancelAnimation()
    }

    fun startCleanAnimation(totalSize: Long, animationCallBack: AnimationCallBack) {
        visibility = View.VISIBLE
        junkSize = totalSize
        // 5000 / 100 gives 50 ticks. For example, 10,000,000 bytes makes 200,000 per tick and
        // reaches zero after about 5 s. A step is at least one byte, so the countdown ends.
        amount = maxOf(1, totalSize / (totalTime / averageTime))
        ToolBox.setTextFromSize(
            totalSize, findViewById<TextView>(R.id.tv_junk_size),
            findViewById<TextView>(R.id.ty_type)
        )

        // The first tick comes after 100 ms, the same as averageTime, so every step is spaced
        // evenly.
        sizeAnimationHandler.sendEmptyMessageDelayed(0, 100)
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The caller is told to stop when the Lottie animation ends, whether or not
                    // the size countdown has reached zero.
                    animationCallBack.onStopAnimation()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }
        )
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).playAnimation()
    }
}
