/*
 * Formats a byte count as a number with at most one decimal plus a unit that steps by 1024. Both
 * functions choose the unit the same way. One writes the number and unit into two TextViews, the
 * other returns them joined.
 */
package com.jalterix.clean.utils

import android.widget.TextView
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object ToolBox {


     fun setTextFromSize(size:Long, tvNumber:TextView, tvType:TextView){

        // Zero or negative sizes get a fixed "0.0" MB, since log10 is undefined there.
        if (size<=0) {
            tvNumber.text = "0.0"
            tvType.text = "MB"
            return
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // number of 1024-steps, used as the unit index
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // For example, 1536 bytes gives digitGroups 1 and 1536/1024 = 1.5, shown as "1.5" KB.
        val number =  DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble()))
        tvNumber.text = number
        tvType.text = units[digitGroups]
    }

    fun sizeTextFromSize(s:Long):String?{
        if (s<=0) {
            return "0.0MB";
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // For example, 1048576 gives digitGroups 2 and 1.0, which "#,##0.#" prints as "1", so the
        // result is "1MB".
        val digitGroups = (log10(s.toDouble()) / log10(1024.0)).toInt()
        val number =  DecimalFormat("#,##0.#").format(s / 1024.0.pow(digitGroups.toDouble()))
        return "$number${units[digitGroups]}"
    }

}
