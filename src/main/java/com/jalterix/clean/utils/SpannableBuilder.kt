/*
 * Collects text into one SpannableStringBuilder, optionally attaching span objects to just the
 * piece being appended. Each append returns this builder, so calls can be chained. build hands
 * back the same mutable instance, not a copy.
 */
package com.jalterix.clean.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView

class SpannableBuilder {
    private var builder: SpannableStringBuilder? = null
    private var textView: TextView? = null

    constructor(textView: TextView?) {
        builder = SpannableStringBuilder()
        this.textView = textView
    }

    fun append(text: CharSequence?): SpannableBuilder? {
        // Null or zero-length text is skipped, so no span is ever set on an empty range.
        if (TextUtils.isEmpty(text)) {
            return this
        }
        builder!!.append(text)
        return this
    }

    fun build(): SpannableStringBuilder? {
        return builder
    }

    fun append(text: CharSequence?, what: Any?): SpannableBuilder? {
        if (TextUtils.isEmpty(text)) {
            return this
        }
        // The start is the length before appending: with "ab" already held, appending "cd" spans 2
        // to 4, covering only "cd".
        val start: Int = builder!!.length
        builder!!.append(text)
        // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start joins it, while text
        // inserted at its end does not.
        builder!!.setSpan(what, start, builder!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }

    fun append(text: CharSequence?, vararg what: Any?): SpannableBuilder? {
        if (TextUtils.isEmpty(text)) {
            return this
        }
        val start: Int = builder!!.length
        builder!!.append(text)
        var i = 0
        val N = what.size
        while (i < N) {
            // Null entries are skipped; every other span gets the same range.
            if (what[i] != null) {
                builder!!.setSpan(what[i], start, builder!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            i++
        }
        return this
    }
}
