/*
 * A title bar that inflates widget_title_bar into itself, keeps its back button, title and
 * container views, and then styles them from the CustomeTitleBarAttr attributes. Construction runs
 * initViews before initListeners, so the back button exists when its click handler is attached. A
 * back tap finishes the hosting Activity. The title can be changed later through setText.
 */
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

        // In the layout editor nothing is inflated, so the view properties stay null and the
        // null-safe calls in initListeners do nothing.
        if (isInEditMode) {
            return
        }
        // The TypedArray is read only by initTitleAttributes and is recycled right after, so it
        // must not be kept past initViews.
        var a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomeTitleBarAttr)
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true)
        leftBackButton = findViewById<View>(R.id.widget_title_left_backBtn) as ImageView
        titleView = findViewById<View>(R.id.widget_title_textView) as TextView
        mainLayout = findViewById<View>(R.id.widget_title_bar) as RelativeLayout
        // These are defaults only. initTitleAttributes runs afterwards and replaces the colour
        // with bar_title_color, which is black when unset.
        titleView?.setTextSize(18f)
        titleView?.setTextColor(context.resources.getColor(R.color.text_dark))

        initTitleAttributes(context, a)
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

    /**
     * Only an Activity context is finished; with any other context, such as a wrapper around an
     * Activity, the tap has no effect.
     */
    private fun fireBack() {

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


    private fun initTitleAttributes(context: Context, a: TypedArray) {
        var backVisible = false

        // bar_title may be a resource reference, resolved through resources, or an inline
        // string.
        val titleRes = a.getResourceId(R.styleable.CustomeTitleBarAttr_bar_title, 0)
        val backImageRes = a.getResourceId(R.styleable.CustomeTitleBarAttr_bar_back_image, 0)
        // Zero means bar_back_image was not set, which leaves the drawable from widget_title_bar
        // in place.
        if (backImageRes != 0) {
            leftBackButton?.setImageDrawable(resources.getDrawable(backImageRes))
        }

        // The back button stays hidden unless bar_back_visible is set to true.
        backVisible = a.getBoolean(R.styleable.CustomeTitleBarAttr_bar_back_visible, backVisible)
        if (backVisible) {
            leftBackButton?.visibility = View.VISIBLE
        } else {

            leftBackButton?.visibility = View.GONE
        }
        val textColor = a.getColor(R.styleable.CustomeTitleBarAttr_bar_title_color, Color.BLACK)
        titleView?.setTextColor(textColor)
        // A positive id means bar_title referred to a resource, and its text is loaded through the
        // TypedArray's resources.
        var titleText: CharSequence = if (titleRes > 0) {
            a.resources.getText(titleRes)
        } else {
            // With bar_title absent, getString returns null and !! throws, so every use of this
            // bar must set it.
            a.getString(R.styleable.CustomeTitleBarAttr_bar_title)!!
        }

        titleView?.text = titleText

    }


    /**
     * Replaces the title set from bar_title; a null string leaves the title empty.
     */
    fun setText(txt: String?) {
        titleView?.text = txt
    }
}
