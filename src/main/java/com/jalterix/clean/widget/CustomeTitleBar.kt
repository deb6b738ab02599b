package com.jalterix.clean.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalterix.clean.R

open class CustomeTitleBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var leftBackButton: ImageView? = null
        private set
    var titleView: TextView? = null
        private set
    var mainLayout: RelativeLayout? = null
        private set

    private val buttonTextSize = 12f


    init {

        initViews(context, attrs)
        initListeners()
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {

        // In the layout editor nothing is inflated and the views stay null. The later ?. calls and
        // the back listener are then skipped.
        if (isInEditMode) {
            return
        }
        var a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomeTitleBarAttr)
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true)
        leftBackButton = findViewById<View>(R.id.widget_title_left_backBtn) as ImageView
        titleView = findViewById<View>(R.id.widget_title_textView) as TextView
        mainLayout = findViewById<View>(R.id.widget_title_bar) as RelativeLayout
        // These are defaults only. initRightGeneralButton runs afterwards and replaces the colour
        // with attribute 11, which is black when unset.
        titleView?.setTextSize(18f)
        titleView?.setTextColor(context.resources.getColor(R.color.text_dark))

        initRightGeneralButton(context, a)
        a.recycle()
    }

    private fun initListeners() {
        leftBackButton?.setOnClickListener({ view: View ->
            onBackClicked(this, view)

        })

    }

    private fun onBackClicked(titleBar: CustomeTitleBar, view: View) {
        titleBar.fireBack()
    }

    private fun fireBack() {

        // Back only finishes an Activity context. With any other context, such as a wrapper, the
        // click does nothing.
        if (context is Activity) {
            (context as Activity).finish()
        }
    }

    private fun getPixelSizeByDp(dp: Int): Float {
        return dp * resources.displayMetrics.density + 0.5f
    }

    private fun getPiselSizeBySp(sp: Int): Float {
        return sp * resources.displayMetrics.scaledDensity
    }


    // Indices refer to R.styleable.CustomeTitleBarAttr
    private fun initRightGeneralButton(context: Context, a: TypedArray) {
        var b = false

        // Attribute 10 may be a resource reference, resolved through resources, or an inline
        // string.
        val rightTextButtonRes = a.getResourceId(10, 0)
        val resourceId2 = a.getResourceId(1, 0)
        if (resourceId2 != 0) {
            leftBackButton?.setImageDrawable(resources.getDrawable(resourceId2))
        }

        // The back button stays hidden unless attribute 4 is set to true.
        b = a.getBoolean(4, b)
        if (b) {
            leftBackButton?.visibility = View.VISIBLE
        } else {

            leftBackButton?.visibility = View.GONE
        }
        val textColor = a.getColor(11, Color.BLACK)
        titleView?.setTextColor(textColor)
        var rightButtonText: CharSequence = if (rightTextButtonRes > 0) {
            a.resources.getText(rightTextButtonRes)
        } else {
            // With attribute 10 absent, getString returns null and !! throws, so every use of this
            // bar must set it.
            a.getString(10)!!
        }

        // Whatever was read from attribute 10 ends up as the title text.
        titleView?.text = rightButtonText

    }


    fun setText(txt: String?) {
        titleView?.text = txt
    }
}
