/*
 * Shows scanned junk as an expandable group and child list, lets the user tick items, and cleans
 * the ticked ones with an animation before opening the completion screen. init picks one of two
 * paths from the intent extra: show the list (scanning first when the junk manager asks for it),
 * or fill the list and clean at once. Scan progress, scan end and clean end arrive as main-thread
 * events, and the scan-end event builds the list. Every selection change goes through
 * updateCleanJunkSize, which rebuilds selectListData and mTotal for startClean.
 */
package com.jalterix.clean.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.jalterix.clean.R
import com.jalterix.clean.adapter.JunkListAdapter
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.callback.AnimationCallBack
import com.jalterix.clean.entity.ChildItem
import com.jalterix.clean.entity.GroupListItem
import com.jalterix.clean.evententity.CleanFinishedEvent
import com.jalterix.clean.evententity.ScanDownloadFileFinishedEvent
import com.jalterix.clean.evententity.ScanJunkDetailsEvent
import com.jalterix.clean.evententity.ScanPathEvent
import com.jalterix.clean.manager.junk.JunkManger
import com.jalterix.clean.mvp.presenter.JunkSanPresenter
import com.jalterix.clean.mvp.view.JunkScanView
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.LogUtil
import com.jalterix.clean.utils.ToolBox
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.activity_junk.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRequester

/**
 * 垃圾扫描与清理界面
 */
class JunkActivity : BaseMvpActivity<JunkSanPresenter>(), JunkScanView {

    /**
     * Recomputed only by updateCleanJunkSize and handed to the clean animation as the amount to
     * show.
     */
    private var mTotal: Long = 0// 选中待清理的垃圾大小 单位：byte
    /**
     * These two flags act as a join: the clean-finished event and the animation stop each set
     * their own flag and navigate only if the other is already set, so whichever finishes last
     * opens CompleteActivity.
     */
    private var cleanIsFinish = false
    private var animationIsFinish = false

    // 已经扫描出来的文件大小 单位：byte
    private var mDisplaySize: Long = 0

    /**
     * Null until upListViewData runs; updateCleanJunkSize returns early while it is null, leaving
     * the size text unchanged.
     */
    private var adapter: JunkListAdapter? = null

    /**
     * Holds the selected children; it is cleared and refilled on every size update and passed to
     * the presenter's cleanJunk.
     */
    private val selectListData : MutableList<ChildItem> by lazy {
        mutableListOf<ChildItem>()
    }

    override fun init() {
        mTotal = 0
        // A missing extra yields 0, which matches neither branch, so the screen stays empty.
        val typeFrom = intent.getIntExtra(INTENT_ISDETAILS, 0)
        // If the manager reports neither state, nothing is scanned or shown.
        when (typeFrom) {
            /**
             * 仅展示
             */
            INTENT_ISDETAILS_TYPE_DETAILS -> {
                /**
                 * 展示
                 */
                if (JunkManger.getInstance().isNotNeedScan()) {
                    // 如果不需要扫描 那么就直接展示 
                    LogUtil.d("no need scan")
                    upListViewData()
                } else if (JunkManger.getInstance().isNeedScan()) {
                    /**
                     * 如果需要扫描，那么就扫描完后进行展示
                     */
                    LogUtil.d("start scan")
                    scanJunkAnimationView.startAnimation()
                    // The list is not built here; scanDownloadFileFinishedEvent builds it when the
                    // scan ends.
                    JunkManger.getInstance().startScan(this)
                }
            }
            /**
             * 直接执行清理
             */
            INTENT_ISDETAILS_TYPE_BT_CLEAN -> {
                upListViewData()
                // upListViewData runs first so the default ticks are counted into selectListData
                // and mTotal before cleaning starts.
                startClean()
            }
        }
    }

    override fun initPresenter() {
        setPresenter(JunkSanPresenter())
    }

    /**
     * 更新视图
     */
    private fun upListViewData() {
        // A fresh adapter is made on every call, so earlier tick changes in the list are not kept.
        adapter = JunkListAdapter()
        junklistView.setAdapter(adapter)
        // 计算默认的 所需要清理的垃圾大小 
        updateCleanJunkSize()
        // 去除分割线和 组里的 默认箭头 
        junklistView.setDivider(null)
        junklistView.setGroupIndicator(null)
        //数据处理 
        val listData: List<GroupListItem> = presenter?.listData!!
        adapter?.setDtada(listData) // 传逻辑里 把数据组装好的 便于更新 UI 
        adapter?.notifyDataSetChanged()
        // Groups with a child list are expanded; groups whose mChildItem is null stay collapsed.
        for (i in 0 until adapter?.groupCount!!) {
            if (adapter?.getGroup(i)?.mChildItem != null) {
                junklistView.expandGroup(i)
            }
        }
        // Recomputed here because the first call ran before setDtada, when the adapter had no
        // groups yet.
        updateCleanJunkSize()
        initListener()
    }

    private fun initListener() {
        // The click fades in the clean animation view, then cleans whatever updateCleanJunkSize
        // last selected.
        bt_clean.setOnClickListener {
            //点击清理按钮 播放清理动画并清理选中的垃圾
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(cleanAnimationView)
            startClean()
        }
        adapter?.setOnGroupItemListener(object : JunkListAdapter.ItemCallBack {
            // A tap on a group header toggles it between expanded and collapsed.
            override fun ckllBack(position: Int) {
                if (junklistView.isGroupExpanded(position)) {
                    junklistView.collapseGroup(position)
                } else {
                    junklistView.expandGroup(position)
                }
            }

            // Keeps the group tick in line with its children: it is cleared first if this child
            // was unticked, then set again only if no child is unticked. Example: with three
            // children where two are ticked, ticking the third sets the group ticked.
            override fun selectChildCallBack(gPosition: Int, cPosition: Int, isCheck: Boolean) {
                if (!isCheck) { //如果子条目有一个不选中的时候 组被默认不选中 
                    val groupListItem = adapter?.getGroup(gPosition)
                    groupListItem?.isCheck = false
                }
                // 所有子条目都选中的时候 组默认选中 
                val groupChildItemSize = adapter?.getGroup(gPosition)?.mChildItem?.size!!
                var isSelectGroup = true
                if (groupChildItemSize > 0) {
                    for (i in 0 until groupChildItemSize) { // 这个循环完 如果 isSelectGroup 仍是 true ，那么就选中组 
                        if (adapter?.getChild(gPosition, i)?.isCheck == false) { // 有一个子条目未选中 组就不选中
                            isSelectGroup = false
                        }
                    }
                }
                if (isSelectGroup) {
                    val groupListItem = adapter?.getGroup(gPosition)
                    groupListItem?.isCheck = true
                }
                adapter?.notifyDataSetChanged()
                updateCleanJunkSize()
            }

            // The group expands before the checks, so it opens even when the early returns below
            // skip the tick changes.
            override fun selectGroupCallBack(position: Int, isCheck: Boolean) {
                junklistView.expandGroup(position)
                if (adapter?.getGroup(position) == null) {
                    return
                }
                val group = adapter?.getGroup(position)
                if (group?.mChildItem == null) {
                    return
                }
                val gsize = adapter?.getGroup(position)?.mChildItem?.size!!
                if (gsize > 0) {
                    // Every child takes the group's new state, so one tap ticks or unticks the
                    // whole group.
                    for (i in 0 until gsize) { // 根据组，设置选中 
                        adapter?.getChild(position, i)?.isCheck = isCheck
                    }
                }
                adapter?.notifyDataSetChanged()
                updateCleanJunkSize()
            }
        })
    }

    /**
     * 开始清理
     */
    private fun startClean() {
        //执行清理 
        presenter?.cleanJunk(selectListData)
        // The animation is given mTotal as it was when cleaning began.
        cleanAnimationView.startCleanAnimation(mTotal, object : AnimationCallBack {
            override fun onStopAnimation() {
                animationIsFinish = true
                if (cleanIsFinish) {
                    CompleteActivity.startActivity(this@JunkActivity, FunctionConfig.FUNCTION.JUNK_FILES)
                    finish()
                }
            }
        })
    }

    /**
     * 计算默认的 所需要清理的垃圾大小 
     */
    @Synchronized
    @SuppressLint("StringFormatInvalid")
    private fun updateCleanJunkSize() {
        // A ticked group adds its own mTotal and all its children whatever their flags; an
        // unticked group adds only its ticked children. Example: group A ticked with mTotal 500,
        // group B unticked with children of 100 (ticked) and 50 (not ticked) gives 600.
        var newTotal: Long = 0
        selectListData.clear()
        if (adapter == null) {
            return
        }
        val groupCount = adapter!!.groupCount
        if (groupCount > 0) { 
            for (i in 0 until groupCount) {

                if (adapter?.getGroup(i) != null) {
                    if(adapter?.getGroup(i)?.isCheck == true){

                        newTotal += adapter?.getGroup(i)?.mTotal!!
                        val items = adapter?.getGroup(i)?.mChildItem
                        items?.let {
                            selectListData.addAll(it)
                        }
                        continue
                    }
                }

                val items = adapter?.getGroup(i)?.mChildItem

                items?.forEach {
                    val isSelect = it.isCheck
                    if (isSelect) {
                        newTotal += it.cacheSize
                        selectListData.add(it)
                    }
                }
            }
        }
        mTotal = newTotal

        // The total is formatted by ToolBox.sizeTextFromSize into the string resource.
        val size = getString(R.string.tv_need_clean_junk_size, ToolBox.sizeTextFromSize(mTotal))
        tv_junk_size_details.text = size
    }

    override fun layoutId(): Int {
        return R.layout.activity_junk
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both animations when the activity is destroyed.
        cleanAnimationView?.cleanAnimation()
        scanJunkAnimationView?.cleanAnimation()
    }

    /**
     * 扫描到路径
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanPathEvent(event: ScanPathEvent?) {
        // A null event is ignored, and an empty path leaves the shown path as it was.
        if(null == event){
            return
        }
        val path: String = event.path!!
        if (!TextUtils.isEmpty(path)){
            scanJunkAnimationView?.setTvPath(path)
        }
    }

    companion object {

        /**
         * Intent extra key whose value picks the branch in init.
         */
        const val INTENT_ISDETAILS = "intent_isDetails"

        const val INTENT_ISDETAILS_TYPE_DETAILS = 1 // 展示
        const val INTENT_ISDETAILS_TYPE_BT_CLEAN = 2 // 清理

        @SuppressLint("CheckResult")
        fun startJunkActivity(activity: Activity, type: Int) {
            Intent(activity, JunkActivity::class.java).run {
                putExtra(INTENT_ISDETAILS, type)
                // From API 23 the activity opens only once the permission request emits; the
                // emitted value is not checked in the lambda. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionRequester(activity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            activity.startActivity(this)
                        }
                } else {
                    activity.startActivity(this)
                }
            }
        }
    }

    /**
     * 扫描文件夹的结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanDownloadFileFinishedEvent(event: ScanDownloadFileFinishedEvent?) {
        // The scan view fades out over 1000 ms and is hidden after the same delay, while the list
        // is built and fades in.
        YoYo.with(Techniques.FadeOut).duration(1000).playOn(scanJunkAnimationView)
        Handler().postDelayed({
            scanJunkAnimationView.visibility = View.INVISIBLE
        }, 1000)
        upListViewData()
        YoYo.with(Techniques.FadeInUp).duration(1000).playOn(junklistView)
    }

    /**
     * 清理结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cleanFinishedEvent(event: CleanFinishedEvent?) {
        // Navigates only if the clean animation has already stopped; otherwise onStopAnimation
        // does it.
        cleanIsFinish = true
        if (animationIsFinish) {
            CompleteActivity.startActivity(this@JunkActivity, FunctionConfig.FUNCTION.JUNK_FILES)
            finish()
        }
    }

    /**
     * 扫描到垃圾 累加显示的大小
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanDiscoveredEvent(event: ScanJunkDetailsEvent?) {
        // Sizes add up across events; mDisplaySize starts at 0 and is not reset in this class.
        mDisplaySize += event?.mSize!!
        scanJunkAnimationView?.setTvSize(mDisplaySize)
    }

}
