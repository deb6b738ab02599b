/*
 * Shows a consent dialog whose views are filled in onViewCreated, because they need the inflated
 * layout. The title and tips get the app name. The agreement line is built from styled pieces, two
 * of which are clickable spans that open WebViewActivity for the user agreement and the privacy
 * notes. The agree button and the exit text both pass through companion methods that notify the
 * optional callback and then dismiss the dialog. The overridden show keeps a single copy attached
 * under one fixed tag.
 */
package com.jalterix.clean.ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jalterix.clean.R
import com.jalterix.clean.base.BaseDialog
import com.jalterix.clean.ui.activity.WebViewActivity
import com.jalterix.clean.utils.OriginalDrawStatusClickSpan
import com.jalterix.clean.utils.SpannableBuilder

class AgreementDialog : BaseDialog() {
    /**
     * Stays null until setArgeeMentDialogCallBack is called; a click with no callback set only
     * dismisses the dialog.
     */
    private var mCallBack: ArgeeMentDialogCallBack? = null

    interface ArgeeMentDialogCallBack {
        fun argeeCallBack()
        fun exit()
    }

    private fun initListener() {
        // Both listeners pass this dialog to the static companion handlers, which read mCallBack
        // at click time, so a callback set after the view exists is still used.
        requireView().findViewById<Button>(R.id.bt_clean).setOnClickListener { view -> onAgreeClicked(this, view) }
        requireView().findViewById<TextView>(R.id.exit).setOnClickListener { view -> onExitClicked(this, view) }
    }

    private fun initView() {
        val root = requireView()
        val tvTitle = root.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = getString(R.string.dialog_agr_title, getString(R.string.app_name))
        val text = root.findViewById<TextView>(R.id.tv_tips)
        text?.text = getString(R.string.dialog_agr_tips, getString(R.string.app_name))
        // The chain uses safe calls, so if an append yields null the rest is skipped and the text
        // view receives null from builder?.build().
        val builder = SpannableBuilder(requireView().findViewById<TextView>(R.id.tv_agr_content)
        ).append("您也可以在系统设置中关闭授权 , 但可能影响部分功能使用 , 请在使用前查看并同意完成的",
                ForegroundColorSpan(resources.getColor(R.color.color_898f96)))
                ?.append(" 用户协议 ", ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), object : OriginalDrawStatusClickSpan() {
                    override fun onClick(view: View) {
                        WebViewActivity.startActivity(activity, WebViewActivity.INTENT_TYPE_USER)
                    }
                })
                ?.append("及", ForegroundColorSpan(resources.getColor(R.color.color_898f96)))
                ?.append(" 产品隐私说明", ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), object : OriginalDrawStatusClickSpan() {
                    override fun onClick(view: View) {
                        WebViewActivity.startActivity(activity, WebViewActivity.INTENT_TYPE_PRIVATE)
                    }
                })
        requireView().findViewById<TextView>(R.id.tv_agr_content).text = builder?.build()
        // Taps on the spans reach their onClick handlers only through LinkMovementMethod; without
        // it the styled words would show but not respond.
        requireView().findViewById<TextView>(R.id.tv_agr_content).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tv_agr_content).movementMethod = LinkMovementMethod()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initListener; both call requireView, which would throw if called
        // before onCreateView returns a view.
        initView()
        initListener()
    }

    fun setArgeeMentDialogCallBack(callBack: ArgeeMentDialogCallBack) {
        mCallBack = callBack
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The passed tag is ignored, so a second show while the first copy is still attached adds
        // nothing.
        if (manager.findFragmentByTag("AgreementDialog") == null) {
            super.show(manager, "AgreementDialog")
        }

    }

    companion object {
        @JvmStatic
        fun onAgreeClicked(agreementDialog: AgreementDialog, view: View) {
            if (agreementDialog.mCallBack != null) {
                agreementDialog.mCallBack!!.argeeCallBack()
            }
            // Dismisses even after the host has saved its state, without the exception a plain
            // dismiss would raise; the callback runs first.
            agreementDialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun onExitClicked(agreementDialog: AgreementDialog, view: View) {
            if (agreementDialog.mCallBack != null) {
                agreementDialog.mCallBack!!.exit()
            }
            agreementDialog.dismissAllowingStateLoss()
        }
    }
}
