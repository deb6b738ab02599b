/*
 * Shows one of two fixed documents, the user agreement or the privacy policy, in a WebView with a
 * loading bar. init reads the requested type and sets the URL and title from it, then initView
 * configures the WebView and loads that URL. A type other than the two constants leaves url at its
 * initial value and the title untouched. The activity has no presenter.
 */
package com.jalterix.clean.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import com.jalterix.clean.R
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.widget.CustomeTitleBar

class WebViewActivity : BaseMvpActivity<Nothing>() {
    private var type = 0
    private var url = ""

    /**
     * initData has to come before initView, because initView loads whatever url holds at that
     * moment.
     */
    override fun init() {
        type = intent.getIntExtra(INTENT_TYPE, 0)
        initData()
        initView()

    }

    private fun initData() {
        when (type) {
            INTENT_TYPE_USER -> {
                url = USER_URL
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = "用户协议"
            }
            INTENT_TYPE_PRIVATE -> {
                url = URL_PRIVATE
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = "私隐政策"
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        // LOAD_NO_CACHE makes every visit fetch the document from the network instead of reusing
        // cached copies.
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true//能执行js
        // Together with loadWithOverviewMode, the page is laid out at its own viewport width and
        // then zoomed out to fit the screen.
        findViewById<WebView>(R.id.web_view).settings.useWideViewPort = true
        findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web_view).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            // For example, progress 40 shows the bar at 40, and 100 hides it. A later load
            // reporting less than 100 makes it visible again.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.prBar).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.prBar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.prBar).progress = newProgress
                }
            }
        }
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

    override fun initPresenter() {

    }

    override fun layoutId() = R.layout.activity_web_view

    companion object {
        const val USER_URL = "https://docs.example/doc/user-agreement"
        const val URL_PRIVATE = "https://docs.example/doc/privacy-policy"
        const val INTENT_TYPE = "intent_type"
        const val INTENT_TYPE_USER = 1
        const val INTENT_TYPE_PRIVATE = 2
        /**
         * The type should be INTENT_TYPE_USER or INTENT_TYPE_PRIVATE. Any other value opens the
         * screen with neither document selected.
         */
        fun startActivity(activity: Activity?, type: Int) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(INTENT_TYPE, type)
            activity?.startActivity(intent)
        }
    }
}
