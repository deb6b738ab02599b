/*
 * Drives the home screen, which has a grid of function menu items above a junk-scan header with a
 * progress bar, a size readout and the current path. On each resume or unhide, updateHead asks
 * JunkManger which of three states to show, and in the third state it starts a scan through the
 * presenter. Scan progress then arrives as EventBus events handled on the main thread.
 * StartScanEvent clears the counters, path events move the bar, detail events grow the live size,
 * and the download-finished event writes the final total and switches to the finished view. Header
 * and details clicks are ignored while JunkManger.isScan is set.
 */
package com.jalterix.clean.ui.fragment

import android.text.TextUtils
import android.view.View
import com.jalterix.clean.R
import com.jalterix.clean.adapter.FunctionMenuAdapter
import com.jalterix.clean.base.framework.BaseMvpFragment
import com.jalterix.clean.evententity.ScanApkFileFinishedEvent
import com.jalterix.clean.evententity.ScanDownloadFileFinishedEvent
import com.jalterix.clean.evententity.ScanJunkDetailsEvent
import com.jalterix.clean.evententity.ScanPathEvent
import com.jalterix.clean.evententity.StartScanEvent
import com.jalterix.clean.evententity.TaskScanFinishedEvent
import com.jalterix.clean.manager.junk.JunkManger
import com.jalterix.clean.mvp.presenter.HomeFragmentPresenter
import com.jalterix.clean.mvp.view.HomeFragmentView
import com.jalterix.clean.ui.activity.JunkActivity
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.LogUtil
import com.jalterix.clean.utils.ToolBox
import com.jalterix.clean.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class  HomeFragment : BaseMvpFragment<HomeFragmentPresenter>(), HomeFragmentView {
    /**
     * Counts type-0 path events and drives the bar directly; it is capped at 90 so only the
     * download-finished event shows 100, and updateScanStartView resets it.
     */
    private var progressPecent = 0
    /**
     * Running sum of totalSize from the task, APK and download finished events; it is shown only
     * when the download-finished event arrives.
     */
    private var mJunkTotalSize: Long = 0
    private var mFileLength = 0
    /**
     * Running sum of ScanJunkDetailsEvent sizes, shown live while scanning; it is kept separate
     * from mJunkTotalSize, which replaces it on screen at the end.
     */
    private var mDisplaySize: Long = 0


    /***
     * 首页功能adapter
     */
    private val adapter: FunctionMenuAdapter by lazy { FunctionMenuAdapter(FunctionMenuAdapter.TYPE_HOME) }

    override fun layoutId(): Int = R.layout.fragment_home
    override fun initPresenter() {
        setPresenter(HomeFragmentPresenter())
    }

    override fun init() {
        initView()
        initListener()
    }

    private fun initListener() {
        //首页扫描垃圾点击详情事件
        tv_details.setOnClickListener { v -> onDetailsClicked(this, v) }
        //首页扫描垃圾点击
        layout_progressbar.setOnClickListener { v -> onJunkFilesClicked(this, v) }
        // 首页功能点击事件
        adapter.setOnItemClickListener { v -> onMenuItemClicked(this, v) }

    }


    private fun initView() {
        menu_list.addItemDecoration(GridSpacingItemDecoration(activity!!, 2, 10))
        adapter.setData(FunctionConfig.LST_HOME_HORIZONTAL)
        menu_list.adapter = adapter
        //垃圾扫描rocket animation
        ll_rockets.playAnimation()
    }

    /***
     * 更新首页底部部分视图
     */
    private fun updateHead() {
        // The order of checks decides the state: no junk wins, then a recent scan shows the
        // finished view, and only otherwise does a new scan start.
        if (JunkManger.getInstance().isNoJunk()) {
            updateNoJunkView()
        } else if (JunkManger.getInstance().isNotNeedScan()) {
            LogUtil.d("no need scan")
            updateScanFinishedView()
        } else {
            LogUtil.d("start scan")
            updateScanStartView()
            // No scan starts if the presenter has not been set, though the start view is already
            // shown.
            presenter?.startScanJunk()
        }
    }

    /***
     * 无垃圾更新
     */
    private fun updateNoJunkView() {
        tv_junk_unit.visibility = View.INVISIBLE
        tv_junk_size.visibility = View.INVISIBLE
        tv_details.visibility = View.INVISIBLE
        tv_scan_states.visibility = View.INVISIBLE
        tv_path.visibility = View.INVISIBLE
        no_junk.visibility = View.VISIBLE
        tv_clean.text = getString(R.string.tv_check_details)
    }

    /***
     * 扫描完毕更新
     */
    private fun updateScanFinishedView() {
        tv_junk_unit.visibility = View.VISIBLE
        tv_junk_size.visibility = View.VISIBLE
        tv_details.visibility = View.VISIBLE
        tv_scan_states.visibility = View.VISIBLE
        tv_path.visibility = View.INVISIBLE
        no_junk.visibility = View.INVISIBLE
        tv_clean.text = getString(R.string.tv_clean)
        tv_scan_states.text = getText(R.string.tv_junk_need_clean)
    }

    private fun updateScanStartView() {
        tv_junk_unit.visibility = View.VISIBLE
        tv_junk_size.visibility = View.VISIBLE
        tv_details.visibility = View.INVISIBLE
        tv_scan_states.visibility = View.VISIBLE
        tv_path.visibility = View.VISIBLE
        no_junk.visibility = View.INVISIBLE
        // The tv_clean string fills the path line until the first path event replaces it.
        tv_path.text = getString(R.string.tv_clean)
        tv_scan_states.text = getText(R.string.tv_scan_states)
        progressPecent = 0
    }

    //============ 扫描相关事件 ================

    /**
     * 开始扫描
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanEvent(event: StartScanEvent) {
        // Both sums restart at zero, so a new scan does not add onto totals from an earlier one.
        mJunkTotalSize = 0
        mDisplaySize = 0
        tv_path.text = getString(R.string.tv_clean)
        junkProgressbar.progress = 0
        ToolBox.setTextFromSize(0, tv_junk_size, tv_junk_unit)
    }

    /***
     * 垃圾扫描完毕
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanFinishedEvent(event: TaskScanFinishedEvent?) {
        // Adds this task's total without touching the display; the screen shows mJunkTotalSize
        // only after the download-finished event.
        mJunkTotalSize += event?.totalSize!!
    }


    /***
     * 垃圾大小
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanDiscoveredEvent(event: ScanJunkDetailsEvent?) {
        // Each discovered item grows the live readout; sizes of 1024 and then 2048 display 3072.
        mDisplaySize += event?.mSize!!
        ToolBox.setTextFromSize(mDisplaySize, tv_junk_size, tv_junk_unit)
    }


    /***
     * 扫描下载文件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanDownloadFileFinishedEvent(event: ScanDownloadFileFinishedEvent?) {
        // This event closes the scan on screen: the accumulated total replaces the live size, the
        // bar jumps to 100 and the finished view is shown.
        mJunkTotalSize += event?.totalSize!!
        ToolBox.setTextFromSize(mJunkTotalSize, tv_junk_size, tv_junk_unit)
        junkProgressbar.progress = 100
        updateScanFinishedView()
    }

    /***
     * 扫描的路径
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun junkScanPathEvent(event: ScanPathEvent ?) {
        if (event==null)return
        val path = event.path!!
        if (!TextUtils.isEmpty(path)) {
            tv_path.text = path
            // Only type-0 paths advance the bar, one point each; after 95 such events it still
            // reads 90.
            if (event.type==0){
                progressPecent ++
                if (progressPecent>90){
                    progressPecent = 90
                }
                junkProgressbar.progress = progressPecent
            }
        }
    }


    /***
     * 扫描安装包文件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanApkFileFinishedEvent(event: ScanApkFileFinishedEvent?) {
        // Adds the APK total to the final sum and copies the APK file count kept by JunkManger.
        mJunkTotalSize += event?.totalSize!!
        mFileLength = JunkManger.getInstance().mApkFilesLenth

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // the fragment's view is still there at this point
        ll_rockets?.cancelAnimation()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fragments switched by hide and show get no onResume, so the header is refreshed here
        // when the fragment becomes visible again.
        if (!hidden) {
            updateHead()
        }
    }

    override fun onResume() {
        super.onResume()
        updateHead()
    }

    companion object {
        @JvmStatic
        fun onJunkFilesClicked(homeFragment: HomeFragment, v: View) {
            // While a scan is running, tapping the header does nothing.
            if (JunkManger.isScan) {
                return
            }
            homeFragment.startActivity(FunctionConfig.FUNCTION.JUNK_FILES)
        }

        @JvmStatic
        fun onMenuItemClicked(
            homeFragment: HomeFragment,
            v: View
        ) {
            // The adapter must store a FunctionConfig.FUNCTION in each item view's tag; any other
            // tag type makes this cast throw.
            homeFragment.startActivity(v.tag as FunctionConfig.FUNCTION)
        }

        @JvmStatic
        fun onDetailsClicked(homeFragment: HomeFragment, v: View) {
            if (JunkManger.isScan) {
                return
            }
            // The details screen opens only when the scan found junk, and not during a scan.
            if (!JunkManger.getInstance().isNoJunk()) {
                JunkActivity.startJunkActivity(homeFragment.activity!!, JunkActivity.INTENT_ISDETAILS_TYPE_DETAILS)
            }
        }
    }


}
