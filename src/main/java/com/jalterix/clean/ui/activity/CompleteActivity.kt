/*
 * Shows the result screen after a cleaning function finishes, plus a grid of suggested functions
 * to run next. Callers go through startActivity, which wraps the function in a Bundle stored under
 * a second key. init unpacks it, records it as the last used function, fills the title, header and
 * result views, then wires the menu clicks. Back presses are ignored while the completion view
 * reports itself visible.
 */
package com.jalterix.clean.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jalterix.clean.R
import com.jalterix.clean.adapter.FunctionMenuAdapter
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.FunctionConfig.FUNCTION
import com.jalterix.clean.utils.PreferenceUtils
import com.jalterix.clean.widget.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.activity_complete.*

class CompleteActivity : BaseMvpActivity<Nothing>() {

    // Holds JUNK_FILES only until init replaces it with the function passed in the intent.
    private var function: FunctionConfig.FUNCTION? = FUNCTION.JUNK_FILES
    // Built on first use in result mode.
    private val adapter by lazy { FunctionMenuAdapter(FunctionMenuAdapter.TYPE_RESULT) }

    companion object {
        const val intent_function = "INTENT_FUNCTION"
        private const val intent_bundle_function = "INTENT_BUNDLE_FUNCTION"

        /**
         * The function sits in a Bundle nested inside the intent, and init reads both keys back,
         * so the two must stay in step.
         */
        fun startActivity(activity: Activity,function: FUNCTION?){
            val intent = Intent(activity,CompleteActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(intent_bundle_function,function)
            intent.putExtra(intent_function,bundle)
            activity.startActivity(intent)
        }

    }

    override fun init() {
        // Needs a launch through startActivity, because a missing bundle extra or a null function
        // makes these casts throw.
        function = (intent.getBundleExtra(intent_function) as Bundle).getSerializable(intent_bundle_function) as FUNCTION
        function?.let { PreferenceUtils.setLastTimeUseFunction(it) }
        val title = titleBar.titleView
        title?.text = getString(function?.title!!)
        initView()
        initListener()
    }

    override fun initPresenter() {

    }


    private fun initListener() {
        // A menu item's view tag holds its FUNCTION, and clicking a tagged item launches that
        // function and closes this screen.
        adapter.setOnItemClickListener { view ->
            if (view.tag != null) {
                startActivity(view.tag as FUNCTION)
                finish()
            }
        }
        completeView.getImgDoneView().setImageResource(function?.dialogBg!!)
        completeView.getTvTitle().text = getString(function?.titleResult!!)
    }

    private fun initView() {
       head_icon.setImageResource(function?.doneImg!!)
       tv_junk_size_details.text = getString(function?.titleResult!!)
        list_menu.addItemDecoration(GridSpacingItemDecoration(this@CompleteActivity, 1, 10))
        val lstUnuse = mutableListOf<FUNCTION>()
        // Each branch below adds func, so only the preference check decides which suggestions are
        // kept, in LST_SUGGEST order.
        for (func in FunctionConfig.LST_SUGGEST) {
            if (PreferenceUtils.checkLastTimeUseFunction(func)) {
                when (function) {
                    null -> {
                        lstUnuse.add(func)
                    }
                    else -> {
                        if (function!!.id != func.id) {
                            lstUnuse.add(func)
                        } else {
                            lstUnuse.add(func)
                        }
                    }
                }
            }
        }

        // WeChat cleaning is matched by id, not by instance.
        if (function != null) {
            if (function!!.id == FUNCTION.WX_CLEAN.id) {
                // Mark WeChat junk for a new scan
                WeChaJunkMange.getInstance()?.isNeedScan = true
            }
        }

        // The array is sized to the list and filled with JUNK_FILES placeholders, then each slot
        // is overwritten in turn, so three matches give three real entries.
        val arrayFunc = Array(lstUnuse.size) { FUNCTION.JUNK_FILES }
        if (lstUnuse.size > 0) for (pos in arrayFunc.indices) {
            arrayFunc[pos] = lstUnuse[pos]
        }

        adapter.setData(arrayFunc)
        list_menu.adapter = adapter
        // Showing the completion view also makes onBackPressed ignore the back key.
        completeView.visibility = View.VISIBLE
    }
    override fun onBackPressed() {
        // Back only leaves the screen when completeView.isVisibility() returns false.
        if (!completeView.isVisibility()) super.onBackPressed()
    }

    override fun layoutId(): Int {
        return R.layout.activity_complete
    }

}
