/*
 * Mutable Serializable record of a junk category: an Int title and icon, a type, total and
 * selected sizes, and a click flag.
 */
package com.jalterix.clean.entity

import java.io.Serializable

class WeChatJunkTypeBean(
    var title: Int,
    var junkSize: Long,
    var icon: Int,
    var type: Int,
    var selectSize: Long,
    var isClick: Boolean
) : Serializable {

    /**
     * The string shows only title, junkSize and icon.
     */
    override fun toString(): String {
        return "WeChatJunkTypeBean{" +
                "title='" + title + '\''.toString() +
                ", junkSize=" + junkSize +
                ", icon=" + icon +
                '}'.toString()
    }
}
