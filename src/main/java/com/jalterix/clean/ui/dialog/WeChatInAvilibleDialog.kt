/*
 * Inflates dialog_wechat_unavailable as the dialog's content and wires its bt_ok button once the
 * view exists.
 */
package com.jalterix.clean.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jalterix.clean.R
import com.jalterix.clean.base.BaseDialog

/**
 * Tells the user that WeChat is not installed; its one button closes it.
 */
class WeChatInAvilibleDialog : BaseDialog() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wechat_unavailable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss still closes the dialog when the tap lands after the host has
        // saved its state, where a plain dismiss would throw.
        view.findViewById<Button>(R.id.bt_ok).setOnClickListener { dismissAllowingStateLoss() }
    }
}
