/*
 * Inflates view_complete into this RelativeLayout and lets its close button hide the whole view.
 * Hiding sets INVISIBLE rather than GONE, so the view keeps its space. The title and done image
 * are found by id on each getter call.
 */
package com.jalterix.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalterix.clean.R

class CompleteView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Inflation must come first, because the listener looks up close_btn among the inflated
     * children.
     */
    init {
        initView()
        initListener()
    }

    fun isVisibility(): Boolean {
        return  visibility != View.INVISIBLE && visibility != View.GONE
    }

    fun getTvTitle(): TextView =findViewById<TextView>(R.id.tv_title)
    fun getImgDoneView(): ImageView =findViewById<ImageView>(R.id.img_done)

   private fun initListener()
   {
       (findViewById<ImageView>(R.id.close_btn)).setOnClickListener({ v :View->
           hideOnClick(v)
       })
   }
    private fun hideOnClick(view: View?) {
        visibility = View.INVISIBLE
    }

    private fun initView() = LayoutInflater.from(context).inflate(R.layout.view_complete, this)

}
