/*
 * Has the same interface as ScanJunkAnimationView but inflates layout_animation_scan_wx_junk: size
 * and path setters, plus a Lottie animation that startAnimation plays after making the view
 * visible and that cleanAnimation cancels without hiding the view.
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

open class ScanWeChatJunkAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,) : RelativeLayout(context, attrs) {

    /**
     * Takes a nullable path; TextView shows null as empty text.
     */
    fun setTvPath(path: String?) = findViewById<TextView>(R.id.ty_path).setText(path)
    fun setTvSize(size: Long) = ToolBox.setTextFromSize(size, findViewById(R.id.tv_junk_size), findViewById(R.id.ty_type))
    fun startAnimation() {
        visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.ll_anmation_done).playAnimation()
    }

    fun cleanAnimation() {
        findViewById<LottieAnimationView>(R.id.ll_anmation_done)?.cancelAnimation()
    }

    private fun initView() = LayoutInflater.from(context).inflate(R.layout.layout_animation_scan_wx_junk, this)
    /**
     * Every setter needs this inflation done first.
     */
    init {
        initView()
    }
}
