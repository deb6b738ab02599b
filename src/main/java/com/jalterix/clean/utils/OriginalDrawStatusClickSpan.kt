package com.jalterix.clean.utils

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A click span that leaves the text drawn as it is: no link colour and no underline, so the
 * ForegroundColorSpan on the same range shows.
 */
abstract class OriginalDrawStatusClickSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
    }
}
