/*
 * Serializable group of child items with a title, a type from the companion constants and a
 * checked flag. Its total is the sum of its children's cache sizes.
 */
package com.jalterix.clean.entity

import java.io.Serializable

class GroupListItem(mTitle: String,mType:Int,mChildItem: List<ChildItem>?, mTotal: Long = 0L, isCheck:Boolean = true ) : Serializable {


    var isCheck: Boolean =true

    var mChildItem: List<ChildItem>? = null


    var mTitle: String = ""

    var mType: Int = 0

    var mTotal: Long = 0L

    init {
        this.mTitle = mTitle
        this.mType = mType
        this.mChildItem = mChildItem
        this.isCheck = isCheck
        // The total is computed once, here. Later changes to mChildItem do not update mTotal
        // unless it is reassigned. For example, children of 100 and 250 give 350, and a null list
        // gives 0.
        this.mTotal = getChildItemTotal()
    }

    fun getChildItemTotal(): Long {
        var t: Long = 0L
        mChildItem?.let {
            for (childItem in it){
                t += childItem.getCacheSize()
            }
        }
        return t
    }

    companion object {
        const val JUNK_TYPE_CACHE = 1    //缓存垃圾项
        const val JUNK_TYPE_APK = 2    //Apk安装包项
        const val JUNK_TYPE_DOWNLOADFILE = 3  //下载文件垃圾项
    }
}
