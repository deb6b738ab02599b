/*
 * Shows WeChat junk files as a RecyclerView list grouped by date, with title rows carrying a date,
 * total size and checkbox, and content rows for single files; a download-type list gives every row
 * its own layout that adds the file name. Selection lives in each WeChatFileBean's isSelect inside
 * the shared list, so the holders change the beans directly. A title click pushes its state down
 * to that date's children, and a child click works out whether all of its siblings are selected
 * and sets the title to match. Both handlers rebuild selectTotal and report through TitleCallBack.
 */
package com.jalterix.clean.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jalterix.clean.R
import com.jalterix.clean.entity.WeChatFileBean
import com.jalterix.clean.manager.wechat.WeChaJunkMange
import com.jalterix.clean.utils.ToolBox

class WxJunkListAdapter : RecyclerView.Adapter<WxJunkListAdapter.BaseViewHolder>() {
    /**
     * Title click matches a child's date against the title row's title, while child click matches
     * the title row's date against the child's date, so a title row needs both fields holding the
     * same string for selection to work both ways.
     */
    private val mListChildData by lazy { mutableListOf<WeChatFileBean>() }
    var mJunkType = WeChaJunkMange.TYPE_CACHE
    var mTitleCallBack: TitleCallBack? = null
    /**
     * Holds only the selected file sizes of the date clicked last and is reset on every click; for
     * example, checking a title whose children weigh 100 and 250 bytes gives 350, and unchecking
     * it gives 0.
     */
    var selectTotal = 0L
    val data: List<WeChatFileBean>
        get() = mListChildData

    override fun getItemViewType(position: Int): Int {
        return when {
            // The download type turns every row into a download row, titles included, so the
            // isTitle flag is ignored for that list.
            mJunkType == WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH -> JUNK_TYPE_DOWNLOAD
            mListChildData[position].isTitle -> JUNK_TYPE_TITLE
            else -> JUNK_TYPE_CONTENT
        }

    }

    fun setTitleCallBack(titleCallBack : TitleCallBack){

        this.mTitleCallBack = titleCallBack
    }

    /**
     * Appends instead of replacing, so a second call adds the rows again. It notifies nothing, and
     * the new junk type changes the view type of every row, so the caller must refresh the list.
     */
    fun setNewData(listChildData: List<WeChatFileBean>, junkType: Int) {
        mListChildData.addAll(listChildData)
        mJunkType = junkType
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.initView(position, mListChildData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView: View
        // Any view type other than title or download falls back to the plain content layout.
        return when (viewType) {
            JUNK_TYPE_TITLE -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wx_junk_list_title, parent, false)
                TitleViewHolder(itemView)
            }
            JUNK_TYPE_DOWNLOAD -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wechat_junk_type_download, parent, false)
                DowanViewHolde(itemView)
            }
            else -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wx_junk_list, parent, false)
                ContentViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return mListChildData.size
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun initView(position: Int, bean: WeChatFileBean) {}
    }

    inner class TitleViewHolder(view: View) : BaseViewHolder(view) {
        private val tvTitleDate by lazy { itemView.findViewById<TextView>(R.id.tv_title_date) }
        private val tvSize by lazy { itemView.findViewById<TextView>(R.id.tvSize) }
        private val ckItem by lazy { itemView.findViewById<CheckBox>(R.id.ckItem) }
        override fun initView(position: Int, bean: WeChatFileBean) {
            super.initView(position, bean)
            tvTitleDate.text = bean.title
            tvSize.text = ToolBox.sizeTextFromSize(bean.childTotalSize)
            ckItem.isChecked = bean.isSelect
            initListener(position, bean)

        }

        @SuppressLint("NotifyDataSetChanged")
        private fun initListener(position: Int, bean: WeChatFileBean) {
            itemView.setOnClickListener {
                // Reset first, then summed only while the title is being checked.
                selectTotal = 0
                ckItem.isChecked = !ckItem.isChecked
                mListChildData[position].isSelect = ckItem.isChecked
                // Apply the title's state to every child of the same date
                var index = 0
                mListChildData.forEach {
                    if (!it.isTitle && it.date == bean.title) {
                        it.isSelect = ckItem.isChecked
                        if (ckItem.isChecked) {
                            selectTotal += it.fileSize
                        }
                        // Fires once per matching child, passing that child's index in the whole
                        // list, with title rows counted.
                        mTitleCallBack?.callBack(index, ckItem.isChecked)
                    }
                    index++
                }
                // A full refresh is needed because the child checkboxes are not bound to this
                // holder.
                notifyDataSetChanged()
            }
        }
    }

    open inner class ContentViewHolder(view: View) : BaseViewHolder(view) {
        private val imgCon by lazy { itemView.findViewById<ImageView>(R.id.img_icon) }
        private val tvJunkSize by lazy { itemView.findViewById<TextView>(R.id.tv_junk_size) }
        private val boxSelect by lazy { itemView.findViewById<CheckBox>(R.id.box_select) }

        override fun initView(position: Int, bean: WeChatFileBean) {
            super.initView(position, bean)

            // Download rows run this code through DowanViewHolde, so the check keeps them from
            // loading a thumbnail from filePath.
            if (mJunkType != WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH) {
                Glide.with(itemView.context)
                    .load(bean.filePath)
                    .thumbnail(0.1f).placeholder(R.mipmap.logo)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgCon)
            }
            tvJunkSize.text = ToolBox.sizeTextFromSize(bean.fileSize)
            boxSelect.isChecked = bean.isSelect
            initListener(bean)

        }

        private fun initListener(bean: WeChatFileBean) {
            itemView.setOnClickListener {
                boxSelect.isChecked = !boxSelect.isChecked
                bean.isSelect = boxSelect.isChecked
                // Stays -1 when no title row shares the child's date.
                var position = -1
                var isSelectAll = true
                selectTotal = 0
                // Find the title of this date and check whether all its children are selected
                var index = 0
                // For example, if two of a date's three children are selected, isSelectAll ends
                // false and selectTotal is the sum of those two sizes.
                mListChildData.forEach {
                    if(it.isTitle && it.date == bean.date){
                        position  = index
                    }
                    if (!it.isTitle && it.date == bean.date) {
                        if (!it.isSelect) {
                            isSelectAll = false
                        } else {
                            selectTotal += it.fileSize
                        }
                    }
                    index++
                }
                if(mJunkType != WeChaJunkMange.TYPE_DOWNLOAD_FILE_PATH){
                    // Only the title bean changes here and nothing is redrawn, so refreshing the
                    // title checkbox is left to whoever receives childCallBack.
                    mListChildData[position].isSelect = isSelectAll
                }
                // With the download type no title is touched, and position may stay -1 when no
                // title row shares the date.
                mTitleCallBack?.childCallBack(position, isSelectAll, mJunkType)
            }
        }

    }


    /**
     * Reuses the content row's size, checkbox and click handling, and adds the file name. With
     * the download type no thumbnail is loaded.
     */
    inner class DowanViewHolde(view: View) :ContentViewHolder(view) {
        private val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        override fun initView(position: Int, bean: WeChatFileBean) {
            super.initView(position, bean)
            // The file name is set after the parent has bound size and selection and attached the
            // click listener.
            tvName.text = bean.fileName
        }
    }


    /**
     * View types returned by getItemViewType and handled in onCreateViewHolder.
     */
    companion object {
        const val JUNK_TYPE_TITLE = 1
        const val JUNK_TYPE_CONTENT = 2
        const val JUNK_TYPE_DOWNLOAD = 3
    }

    /**
     * callBack runs once for each child of a clicked title, with that child's index and its new
     * state. childCallBack runs once per child click, with the title's index (or -1), whether
     * every sibling is selected, and the current junk type.
     */
    interface TitleCallBack {
        fun callBack(position: Int, isClick: Boolean)
        fun childCallBack(position: Int, isClick: Boolean, junkType: Int)
    }
}
