/*
 * Holds one file entry's metadata along with selection and grouping flags. All of these are
 * mutable properties, and the text ones are nullable. The class is Serializable, so every field
 * type must stay serializable for the bean to pass through serialization.
 */
package com.jalterix.clean.entity

import java.io.Serializable

class WeChatFileBean : Serializable {
    var fileName: String? = null
    var filePath: String? = null
    var fileSize: Long = 0
    var lastModified: Long = 0
    var isTitle: Boolean = false
    var date: String? = null
    var title: String? = null
    var isSelect = false
    var childTotalSize: Long = 0
    var type: Int = 0

    /**
     * Builds a debug string that quotes every field, numbers included, and leaves out filePath.
     */
    override fun toString(): String {
        return "WeChatFileBean{" +
                "fileName='" + fileName + '\''.toString() +
                ", fileSize='" + fileSize + '\''.toString() +
                ", lastModified='" + lastModified + '\''.toString() +
                ", date='" + date + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", isTitle='" + isTitle + '\''.toString() +
                ", childTotalSize='" + childTotalSize + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", isSelect='" + isSelect + '\''.toString() +
                '}'.toString()
    }
}
