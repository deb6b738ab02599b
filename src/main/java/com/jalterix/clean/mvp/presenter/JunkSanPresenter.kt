/*
 * Junk scan presenter that passes clean requests and list reads to its JunkScanModel.
 */
package com.jalterix.clean.mvp.presenter

import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.entity.ChildItem
import com.jalterix.clean.entity.GroupListItem
import com.jalterix.clean.mvp.model.JunkScanModel
import com.jalterix.clean.mvp.view.JunkScanView

class JunkSanPresenter : BasePresenter<JunkScanView, JunkScanModel>() {

    fun cleanJunk(list: List<ChildItem>?) {
        mMvpModel?.startClean(list)
    }

    /**
     * Asks the model again on every read and is null while there is no model.
     */
    val listData:List<GroupListItem>? get() {
        return mMvpModel?.getListData()
    }

    override fun createModel(): JunkScanModel? = JunkScanModel()
}
