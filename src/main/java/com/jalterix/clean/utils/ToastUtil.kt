/*
 * Shows short or long toasts from a string or a string resource id, all through one Toast kept in
 * mToast. The first call creates it with the application context. Later calls reuse that object,
 * replacing its text and duration before showing it.
 */
package com.jalterix.clean.utils

import android.widget.Toast
import com.jalterix.clean.JalterixApplication

object ToastUtil {

    private var mToast: Toast? = null
    fun showLongToast(text: String?) {
        if (mToast == null) {
            mToast = Toast.makeText(JalterixApplication.context, text, Toast.LENGTH_LONG)
        } else {
            // The duration must be set again because the reused Toast keeps whatever length the
            // previous call gave it.
            mToast?.setText(text)
            mToast?.setDuration(Toast.LENGTH_LONG)
        }
        mToast?.show()
    }

    fun showToast(text: String?) {
        if (mToast == null) {
            mToast = Toast.makeText(JalterixApplication.context, text, Toast.LENGTH_SHORT)
        } else {
            mToast?.setText(text)
            mToast?.setDuration(Toast.LENGTH_SHORT)
        }
        mToast?.show()
    }

    /**
     * These Int overloads take a string resource id, which makeText and setText resolve to text.
     */
    fun showLongToast(text: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(JalterixApplication.context, text, Toast.LENGTH_LONG)
        } else {
            mToast?.setText(text)
            mToast?.setDuration(Toast.LENGTH_LONG)
        }
        mToast?.show()
    }

    fun showToast(text: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(JalterixApplication.context, text, Toast.LENGTH_SHORT)
        } else {
            mToast?.setText(text)
            mToast?.setDuration(Toast.LENGTH_SHORT)
        }
        mToast?.show()
    }
}
