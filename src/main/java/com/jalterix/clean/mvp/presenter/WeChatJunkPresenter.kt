/*
 * Handles the WeChat junk category screen, working on the per-type item lists held by
 * WeChaJunkMange. checkInitJunkData selects or clears a whole category and stores its selected
 * size. refreshList recomputes the size of the category named by an event, and cleanFile starts
 * the manager's clean for a type. List work runs on an IO thread and adapter updates on the main
 * thread, each bound to the activity's DESTROY event.
 */
package com.jalterix.clean.mvp.presenter

import android.annotation.SuppressLint
import android.widget.TextView
import com.jalterix.clean.adapter.WeChatTypeAdapter
import com.jalterix.clean.base.framework.BasePresenter
import com.jalterix.clean.entity.WeChatJunkTypeBean
import com.jalterix.clean.evententity.RefreshWeCatTypeListEvent
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.mvp.model.WeChatJunkModel
import com.jalterix.clean.mvp.view.WeChatJunkView
import com.jalterix.clean.utils.ToolBox
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeChatJunkPresenter : BasePresenter<WeChatJunkView, WeChatJunkModel>() {
    /**
     * 初始化垃圾数据
     * @param type Int
     * @param isSelect Boolean
     * @param tv TextView?
     * @param adapter WeChatTypeAdapter?
     */
    @SuppressLint("CheckResult")
    fun checkInitJunkData(weChatJunkTypeBean: WeChatJunkTypeBean, type: Int, isSelect: Boolean, tv: TextView?, adapter: WeChatTypeAdapter?) {
        // TYPE_JUNK skips the list walk: the size comes straight from the manager's log total, and
        // the adapter is not refreshed.
        if (type == WeChaJunkMange.TYPE_JUNK) {
            if (isSelect) {
                // Shows half of the log file total, e.g. 2,000 bytes shows as 1,000 bytes. The
                // bean's selectSize is left unchanged, and a null manager instance throws here.
                tv?.text = ToolBox.sizeTextFromSize(WeChaJunkMange.getInstance()!!.logFileTotalSize / 2)
            } else {
                tv?.text = ToolBox.sizeTextFromSize(0)
            }
        } else {
            Single.create<Long> { e ->
                var selectSize: Long = 0
                // Every entry, titles included, gets the flag, but only non-title sizes count,
                // e.g. a title plus 300 and 200 gives 500 when selecting and 0 when clearing.
                WeChaJunkMange.getTypeList(type).forEach {
                    it.isSelect = isSelect
                    if (isSelect && !it.isTitle) {
                        selectSize += it.fileSize
                    }
                }
                // Set on the IO thread before emitting, so the main-thread notifyDataSetChanged
                // redraws with the new total.
                weChatJunkTypeBean.selectSize = selectSize
                e.onSuccess(selectSize)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe { _ ->
                        adapter?.notifyDataSetChanged()
                    }
        }
    }

    /**
     * 清理文件
     * @param type Int
     */
    fun cleanFile(type: Int) {
        // startClean runs on an IO thread; the emitted 1 is ignored and subscribe() has no
        // callbacks, so nothing here reacts when cleaning finishes.
        Single.create<Long> { e ->
            WeChaJunkMange.startClean(type)
            e.onSuccess(1)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe()

    }

    /**
     * 刷新列表
     * @param event RefreshWeCatTypeListEvent?
     * @param adapter WeChatTypeAdapter?
     */
    @SuppressLint("CheckResult", "NotifyDataSetChanged")
    fun refreshList(event: RefreshWeCatTypeListEvent?, adapter: WeChatTypeAdapter?) {
        Single.create<Int> { e ->
            adapter?.getData()?.forEach { typeBean ->
                if (event?.type == typeBean.type) {
                    // Only the bean whose type matches the event is recomputed: selected non-title
                    // sizes are summed, and a missing manager or list gives 0.
                    typeBean.selectSize = WeChaJunkMange.getInstance()?.getTypeList(typeBean.type)?.filterNot { it.isTitle || !it.isSelect }?.sumOf { it.fileSize }
                            ?: 0L
                    // isClick is only ever set to true here; a total that falls to 0 leaves it as
                    // it was.
                    if (typeBean.selectSize > 0) {
                        typeBean.isClick = true
                    }
                }
            }
            e.onSuccess(1)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mvpActivity?.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { _ ->
                    adapter?.notifyDataSetChanged()
                }
    }

    override fun createModel(): WeChatJunkModel = WeChatJunkModel()
}
