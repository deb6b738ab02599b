/*
 * Shows the dialog_suggest layout with no logic of its own. The overridden show ignores the passed
 * tag, always uses "SuggestDialog", and returns early when a fragment with that tag is already
 * attached, so repeated calls add no copies.
 */
package com.jalterix.clean.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.jalterix.clean.R
import com.jalterix.clean.base.BaseDialog

class SuggestDialog : BaseDialog() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_suggest, container, false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.findFragmentByTag("SuggestDialog") != null) {
            return
        }
        super.show(manager, "SuggestDialog")
    }
}
