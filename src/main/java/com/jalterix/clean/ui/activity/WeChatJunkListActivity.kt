/*
 * Shows one scanned category of WeChat junk (cache, videos, chat pictures or downloaded files) as
 * a selectable grid, and carries the user's choices back to the shared WeChaJunkMange singleton.
 * init reads the category and the select-all flag from the intent. It then sets up the
 * RecyclerView, fetches that category's list from the manager and hands the list, the adapter and
 * the bottom button to the presenter, and only then attaches listeners. Adapter callbacks keep
 * visible checkboxes and the bottom button in step. The bottom button marks the category as
 * selected and posts a refresh event, while the back arrow stores the list in the manager before
 * closing.
 */
package com.jalterix.clean.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalterix.clean.R
import com.jalterix.clean.adapter.WxJunkListAdapter
import com.jalterix.clean.base.framework.BaseMvpActivity
import com.jalterix.clean.entity.WeChatFileBean
import com.jalterix.clean.evententity.RefreshWeCatTypeListEvent
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.mvp.presenter.WeChatJunkListPresenter
import com.jalterix.clean.mvp.view.WeChatJunkListView
import com.jalterix.clean.widget.CustomeTitleBar
import com.jalterix.clean.widget.GridSpacingItemDecoration

import listener.ActivityClickListener

import com.bumptech.glide.Glide

import org.greenrobot.eventbus.EventBus

//微信清理
class WeChatJunkListActivity : BaseMvpActivity<WeChatJunkListPresenter>(), WeChatJunkListView {
    /**
     * One adapter instance serves the span lookup, the presenter and the checkbox callbacks, so
     * all of them see the same items and selection state.
     */
    private val adapter by lazy { WxJunkListAdapter() }
    private var mType = WeChaJunkMange.TYPE_CACHE
    private val cacheStorageList by lazy { ArrayList<WeChatFileBean>() }
    /**
     * Forwarded unchanged to the presenter's initListData.
     */
    private var isSelectAll = false
    override fun init() {
        // A missing extra falls back to TYPE_CACHE. Only the four file types load a list; any other
        // value leaves the screen empty.
        mType = intent.getIntExtra(INTENT_TYPE, WeChaJunkMange.TYPE_CACHE)
        isSelectAll = intent.getBooleanExtra(INTENT_TYPE_SELECT_ALL, false)
        // initView runs after mType is read because it picks one or three columns from it, and it
        // attaches the adapter before initData asks the presenter to fill it.
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // Each branch sets the screen title and takes the manager's list for that type. Because of
        // the !!, list can be null only through the else branch.
        val list: MutableList<WeChatFileBean>? = when (mType) {
            WeChaJunkMange.TYPE_CACHE -> {
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(R.string.wechat_ache)
                WeChaJunkMange.getInstance()?.cacheListWeChat!!
            }
            WeChaJunkMange.TYPE_VIDEO_PATH -> {
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(R.string.wechat_video)
                WeChaJunkMange.getInstance()?.videoListWeChat!!
            }
            WeChaJunkMange.TYPE_PIC_PATH -> {
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(R.string.wechat_chat)
                WeChaJunkMange.getInstance()?.chatPicListWeChat!!
            }
            WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH -> {
                findViewById<CustomeTitleBar>(R.id.titleBar).titleView?.text = getString(R.string.wechat_download)
                WeChaJunkMange.getInstance()?.downloadWeChatFileList!!
            }
            else -> null
        }
        if (list != null) {
            // A separate list holding the same beans. onBackClick hands it back to the manager for
            // the cache, video and picture types.
            cacheStorageList.addAll(list)
            presenter?.run {
                // The last argument is the manager's saved has-select flag for this type, which
                // onSelectAllClick sets to true.
                initListData(list, adapter, isSelectAll, findViewById(R.id.bt_select), mType, WeChaJunkMange.getIsHasSelect(mType))
            }
        }
    }

    private fun initListener() {
        findViewById<Button>(R.id.bt_select).setOnClickListener(ActivityClickListener(this, 0))
        findViewById<CustomeTitleBar>(R.id.titleBar).leftBackButton?.setOnClickListener(ActivityClickListener(this, 1))
        adapter.setTitleCallBack(object : WxJunkListAdapter.TitleCallBack {
            @SuppressLint("StringFormatMatches")
            override fun callBack(position: Int, isClick: Boolean) {
                // findViewHolderForAdapterPosition returns null for rows that are not currently
                // laid out, so the safe calls skip off-screen rows. Those rows pick up their state
                // when they are bound again.
                val itemView = findViewById<RecyclerView>(R.id.listView).findViewHolderForAdapterPosition(position)?.itemView
                // box_select is the checkbox on a title row; childCallBack sets ckItem on item
                // rows instead.
                itemView?.findViewById<CheckBox>(R.id.box_select)?.isChecked = isClick
                // The presenter recomputes the bottom button from the adapter's current selection
                // after every toggle.
                presenter?.refreshBt(adapter, findViewById(R.id.bt_select), mType)
            }

            @SuppressLint("StringFormatMatches")
            override fun childCallBack(position: Int, isClick: Boolean, junkType: Int) {
                // Download items get no direct checkbox update here. Only the bottom button is
                // refreshed.
                if (junkType != WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH) {
                    val itemView = findViewById<RecyclerView>(R.id.listView).findViewHolderForAdapterPosition(position)?.itemView
                    itemView?.findViewById<CheckBox>(R.id.ckItem)?.isChecked = isClick
                }
                presenter?.refreshBt(adapter, findViewById(R.id.bt_select), mType)
            }
        })
    }

    private fun initView() {
        val decoration: RecyclerView.ItemDecoration
        val manager: GridLayoutManager
        // Downloads use a single column. The others use three columns, where title rows span all 3
        // to fill a full row. That span must match the column count.
        if (mType == WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH) {
            decoration = GridSpacingItemDecoration(this, 1, 10)
            manager = GridLayoutManager(this, 1)
        } else {
            decoration = GridSpacingItemDecoration(this, 3, 10)
            manager = GridLayoutManager(this, 3)
            // For example, a title at position 0 gets span 3 and fills row one, and the next three
            // items, each with span 1, share row two.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getItemViewType(position) == WxJunkListAdapter.JUNK_TYPE_TITLE) 3 else 1
                }
            }
        }
        // The decoration's column count (1 or 3) is passed to match the layout manager's, so
        // spacing lines up with the grid.
        findViewById<RecyclerView>(R.id.listView).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.listView).layoutManager = manager
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
    }


    override fun initPresenter() {
        setPresenter(WeChatJunkListPresenter())
    }

    /**
     * Empties Glide's in-memory cache and bitmap pools after super.onDestroy().
     */
    public override fun onDestroy() {
        super.onDestroy()
        // 清理内存缓存
        Glide.get(this).clearMemory()
    }

    override fun layoutId(): Int {
        return R.layout.activity_we_chat_junk_list
    }

    companion object {
        const val INTENT_TYPE = "intent_type"
        const val INTENT_TYPE_SELECT_ALL = "intent_is_select_all"
        fun startActivity(activity: Activity, type: Int, isAllSelect: Boolean) {
            val intent = Intent(activity, WeChatJunkListActivity::class.java)
            intent.putExtra(INTENT_TYPE, type)
            intent.putExtra(INTENT_TYPE_SELECT_ALL, isAllSelect)
            activity.startActivity(intent)
        }

        /**
         * user要刷新结果页面
         */
        @JvmStatic
        fun onSelectAllClick(activity: WeChatJunkListActivity, view: View) {
            // The event is posted and the flag is saved before finish, so the refreshed page and a
            // later reopening of this type both see the selection as confirmed.
            EventBus.getDefault().post(RefreshWeCatTypeListEvent(activity.mType))
            WeChaJunkMange.getInstance()?.setIsHasSelect(activity.mType, true)
            activity.finish()
        }

        /**
         *  点击回退按钮 保存user最新的选择状态
         */
        @JvmStatic
        fun onBackClick(activity: WeChatJunkListActivity, view: View) {
            // Only cache, video and picture lists are written back. Downloads and unknown types just
            // close.
            when (activity.mType) {
                // The manager's path list is replaced by the list filled in initData, holding the
                // beans whose selection the user may have changed here.
                WeChaJunkMange.TYPE_CACHE -> WeChaJunkMange.getInstance()?.cachePathList = activity.cacheStorageList
                WeChaJunkMange.TYPE_VIDEO_PATH -> WeChaJunkMange.getInstance()?.videoPathList = activity.cacheStorageList
                WeChaJunkMange.TYPE_PIC_PATH -> WeChaJunkMange.getInstance()?.chatPicPathList = activity.cacheStorageList
            }
            activity.finish()
        }
    }

}
