/*
 * Runs the WeChat junk screen. On start it either runs a scan through the WeChaJunkMange singleton
 * while a scan animation plays, or skips straight to the results the manager already holds, and
 * then fills a list of five junk categories. EventBus handlers feed scan progress into the
 * animation and pass list refresh requests to the presenter. The clean button adds up the checked
 * rows, starts the clean animation and asks the presenter to clean each checked type. When the
 * animation stops, the completion screen opens and this activity finishes.
 */
package com.jalterix.clean.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalterix.clean.R
import com.jalterix.clean.adapter.WeChatTypeAdapter
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.callback.AnimationCallBack
import com.jalterix.clean.entity.WeChatJunkTypeBean
import com.jalterix.clean.evententity.EvbSanWeChatJunk
import com.jalterix.clean.evententity.RefreshWeCatTypeListEvent
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.mvp.presenter.WeChatJunkPresenter
import com.jalterix.clean.mvp.view.WeChatJunkView
import com.jalterix.clean.utils.FunctionConfig
import com.jalterix.clean.utils.ToastUtil
import com.jalterix.clean.widget.CustomeTitleBar
import com.jalterix.clean.widget.ScanWeChatJunkAnimationView
import com.jalterix.clean.widget.WeChatCleanAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permission.PermissionRequester

class WeChatJunkActivity : BaseMvpActivity<WeChatJunkPresenter>(), WeChatJunkView {

    /**
     * Built on first use in initView. This one instance is shared by the RecyclerView, the
     * listeners and the presenter calls, so all of them see the same bean list.
     */
    private val adapter by lazy {
        WeChatTypeAdapter()
    }


    override fun init() {
        initView()
        // Only a pending scan plays the animation. The running size is reset to 0 first, so the
        // totals shown by scanWeChatJunkEvent start fresh. scanEnd clears isNeedScan, so a later
        // init takes the else branch while the flag stays false.
        if (WeChaJunkMange.getInstance()?.isNeedScan == true) {
            val scanAnimation = findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation)
            scanAnimation.startAnimation()
            WeChaJunkMange.getInstance()?.sanAninmationSize = 0
            WeChaJunkMange.getInstance()?.startScan(object : WeChaJunkMange.ScanCallBack {
                override fun scanEnd() {
                    WeChaJunkMange.getInstance()?.isNeedScan = false
                    // initListAdapter does its view work inside runOnUiThread, so it can be called
                    // from whatever thread delivers scanEnd.
                    initListAdapter()
                }
            })
        } else {
            initListAdapter()
        }
    }

    override fun initPresenter() {
        setPresenter(WeChatJunkPresenter())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan is released through the manager before both animation views are told to clean
        // up their animations.
        WeChaJunkMange.getInstance()?.dispose()
        findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation).cleanAnimation()
        findViewById<WeChatCleanAnimationView>(R.id.cleanAnimation).cleanAnimation()
    }


    override fun layoutId(): Int {
        return R.layout.activity_we_chat_junk
    }

    private fun initView() {
        findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(FunctionConfig.FUNCTION.WX_CLEAN.title)
        val junkTypeList = findViewById<RecyclerView>(R.id.junkTypeList)
        junkTypeList.adapter = adapter
        initListener()
    }

    /**
     * Reads the totals from the manager, so it must run after scanning has filled them. Only the
     * junk and cache rows start checked with a nonzero selectSize. The picture, video and download
     * rows add nothing to a clean until their selectSize is changed elsewhere.
     */
    private fun initListAdapter() {
        val typeList = mutableListOf<WeChatJunkTypeBean>()
        // The log size is halved and used both as the shown size and as the preselected size. For
        // example, 10 MB of logs lists and cleans as 5 MB. TYPE_JUNK starts checked.
        typeList.add(WeChatJunkTypeBean(R.string.wechat_junk, WeChaJunkMange.getInstance()!!.logFileTotalSize / 2, R.mipmap.icon_clean, WeChaJunkMange.TYPE_JUNK, WeChaJunkMange.getInstance()!!.logFileTotalSize / 2, true))
        typeList.add(WeChatJunkTypeBean(R.string.wechat_ache, WeChaJunkMange.getInstance()!!.cacheTotaSize, R.mipmap.icon_junk, WeChaJunkMange.TYPE_CACHE, WeChaJunkMange.getInstance()!!.cacheTotaSize, true))
        typeList.add(WeChatJunkTypeBean(R.string.wechat_chat, WeChaJunkMange.getInstance()!!.picTotaSize, R.mipmap.icon_img_pic, WeChaJunkMange.TYPE_PIC_PATH, 0L, false))
        typeList.add(WeChatJunkTypeBean(R.string.wechat_video, WeChaJunkMange.getInstance()!!.videoTotalSize, R.mipmap.imag_video, WeChaJunkMange.TYPE_VIDEO_PATH, 0L, false))
        typeList.add(WeChatJunkTypeBean(R.string.wechat_download, WeChaJunkMange.getInstance()!!.downloadFileTotaSize, R.mipmap.icon_download_file, WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH, 0L, false))
        runOnUiThread {
            adapter.setData(typeList)
            findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation).visibility = View.INVISIBLE
            YoYo.with(Techniques.FadeOut)
                    .duration(1000).playOn(findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation))
            // Hide the scan view again once the fade-out has finished
            Handler().postDelayed({
                findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation).visibility = View.INVISIBLE
            }, 1000)
        }
    }

    private fun initListener() {
        adapter.setItemClickListener {
            // Each clicked view's tag must hold its WeChatJunkTypeBean. Any other tag makes the
            // cast throw.
            val weChatJunkTypeBean = it.tag as WeChatJunkTypeBean
            itemClick(it, weChatJunkTypeBean)
        }

        adapter.setCheckBoxCallBack(object : WeChatTypeAdapter.CheckBoxCallBack {
            override fun callBack(isClick: Boolean, position: Int, selectTv: TextView) {
                val weChatTypeBean = adapter.getData()[position]
                // The checked flag is stored on the bean in every case. The presenter is only
                // called when getIsHasSelect returns false for this bean's type.
                weChatTypeBean.isClick = isClick
                if (!WeChaJunkMange.getIsHasSelect(weChatTypeBean.type)) {
                    presenter?.checkInitJunkData(weChatTypeBean, weChatTypeBean.type, isClick, selectTv, adapter)
                }
            }
        })

        findViewById<Button>(R.id.bt_clean).setOnClickListener {
            // Sums selectSize over the checked rows only. For example, with junk at 5 MB and cache
            // at 3 MB checked and the rest unchecked, 8 MB is passed to the animation.
            var selectSize = 0L
            for (bean in adapter.getData()) {
                if (bean.isClick) {
                    selectSize += bean.selectSize
                }
            }
            findViewById<WeChatCleanAnimationView>(R.id.cleanAnimation).startCleanAnimation(selectSize, object : AnimationCallBack {
                override fun onStopAnimation() {
                    CompleteActivity.startActivity(this@WeChatJunkActivity, FunctionConfig.FUNCTION.WX_CLEAN)
                    finish()
                }
            })
            // Clean requests for every checked type are issued right after the animation starts,
            // without waiting for it to finish.
            for (bean in adapter.getData()) {
                if (bean.isClick) {
                    presenter?.cleanFile(bean.type)
                }
            }
        }
    }

    private fun itemClick(view: View, weChatJunkTypeBean: WeChatJunkTypeBean) {
        val box = view.findViewById<CheckBox>(R.id.ckItem)
        // TYPE_JUNK has no detail list, so only a tip is shown.
        if (weChatJunkTypeBean.type == WeChaJunkMange.TYPE_JUNK) {
            ToastUtil.showLongToast(R.string.wechat_select_clean_tips)
            return
        }
        // The detail list receives the row's current checkbox state along with the type.
        WeChatJunkListActivity.startActivity(this@WeChatJunkActivity, weChatJunkTypeBean.type, box.isChecked)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshWeCatTypeListEvent?) {
        // Runs on the main thread. The presenter gets the shared adapter so it can update the rows
        // in place.
        presenter?.refreshList(event, adapter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanWeChatJunkEvent(event: EvbSanWeChatJunk?) {
        findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation).setTvPath(event?.bean?.fileName)
        // Adds each scanned file's size to the running total on the manager. For example, after
        // the reset to 0, files of 200 and 300 bytes make the view show 500.
        WeChaJunkMange.getInstance()?.sanAninmationSize = WeChaJunkMange.getInstance()?.sanAninmationSize!! + event?.bean?.fileSize!!
        findViewById<ScanWeChatJunkAnimationView>(R.id.scanAnimation).
                setTvSize(WeChaJunkMange.getInstance()?.sanAninmationSize!!)
    }


    companion object {

        @SuppressLint("CheckResult")
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, WeChatJunkActivity::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionRequester(activity)
                        .request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe { _: Boolean ->
                            activity.startActivity(intent)
                        }
            } else {
                activity.startActivity(intent)
            }
        }
    }

}
