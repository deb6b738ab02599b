/*
 * Wraps layout_animation_scanjunk so a scan screen can show the size found, the path being scanned
 * and a Lottie animation. startAnimation also makes the view visible, while cleanAnimation only
 * cancels playback and leaves visibility as it is.
 */
package com.jalterix.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.jalterix.clean.R
import com.jalterix.clean.utils.ToolBox

open class ScanJunkAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private fun initView() = LayoutInflater.from(context).inflate(R.layout.layout_animation_scanjunk, this)

    /**
     * Fills tv_junk_size and ty_type from size through ToolBox.setTextFromSize.
     */
    fun setTvSize(size: Long) = ToolBox.setTextFromSize(size, findViewById(R.id.tv_junk_size), findViewById(R.id.ty_type))
    fun setTvPath(path: String) = findViewById<TextView>(R.id.ty_path).setText(path)
    fun startAnimation() {
        visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).playAnimation()
    }

    fun cleanAnimation() {
        findViewById<LottieAnimationView>(R.id.ll_anmation_done)?.cancelAnimation()
    }

    init {
        initView()
    }
}
