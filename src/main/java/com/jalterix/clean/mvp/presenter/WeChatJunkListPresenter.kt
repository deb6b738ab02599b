/*
 * Prepares the WeChat junk file list. initListData can set every item's selection flag on an IO
 * thread, then on the main thread gives the list to the adapter and calls refreshBt. refreshBt
 * sums the sizes of selected non-title items and writes the formatted total into the button text.
 * Each chain is bound to the activity's DESTROY event, so results that arrive after the activity
 * is destroyed are dropped.
 */
package com.jalterix.clean.mvp.presenter

import android.annotation.SuppressLint
import android.widget.TextView
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.adapter.WxJunkListAdapter
import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.entity.WeChatFileBean
import com.jalterix.clean.mvp.model.WeChatJunkListModel
import com.jalterix.clean.mvp.view.WeChatJunkListView
import com.jalterix.clean.utils.ToolBox
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeChatJunkListPresenter : BasePresenter<WeChatJunkListView, WeChatJunkListModel>() {
    /**
     * 初始化列表数据
     * @param list MutableList<WeChatFileBean>
     * @param adapter WxJunkListAdapter
     * @param isSelectAll Boolean
     * @param tv TextView
     * @param type Int
     * @param isHasSelect Boolean
     */
    @SuppressLint("CheckResult")
    fun initListData(list: MutableList<WeChatFileBean>, adapter: WxJunkListAdapter?, isSelectAll: Boolean,
                     tv: TextView?, type: Int, isHasSelect: Boolean) {
        // When isHasSelect is true the items keep their current flags; otherwise every item,
        // titles included, takes isSelectAll.
        Single.create<MutableList<WeChatFileBean>?> { e ->
            if (!isHasSelect) {
                list.forEach {
                    it.isSelect = isSelectAll
                }
            }
            e.onSuccess(list)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { _ ->
                    if (null != adapter) {
                        adapter.setNewData(list, type)
                    }
                    // Runs after setNewData so the sum reads the new list; with a null adapter the
                    // text still updates, to a zero size.
                    refreshBt(adapter, tv, type)
                }
    }

    /**
     * 刷新按钮
     * @param adapter WxJunkListAdapter?
     * @param tv TextView?
     * @param type Int
     */
    @SuppressLint("CheckResult")
    fun refreshBt(adapter: WxJunkListAdapter?, tv: TextView?, type: Int) {
        // Titles and unselected items are dropped before summing, e.g. a title plus a selected 300
        // and an unselected 200 gives 300; no adapter or no data gives 0.
        Single.create<Long> { e ->
            e.onSuccess(adapter?.data?.filterNot { it.isTitle || !it.isSelect }?.sumOf { it.fileSize } ?: 0L)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { size ->
                    tv?.text = JalterixApplication.context.getString(R.string.wechat_bt_select_junk_size, ToolBox.sizeTextFromSize(size!!))
                }
    }


    override fun createModel(): WeChatJunkListModel?  = WeChatJunkListModel()

}
