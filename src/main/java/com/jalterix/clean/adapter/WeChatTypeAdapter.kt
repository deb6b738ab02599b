/*
 * A RecyclerView adapter for WeChat junk categories, where each row shows a bean's title, total
 * junk size, icon, checked state and selected size. setData replaces the whole list and refreshes
 * every row, while getData returns that same internal list rather than a copy. Row clicks go to
 * one shared listener, which finds the row's bean in the view tag. Checkbox toggles go to
 * CheckBoxCallBack with the row position and the row's selected-size TextView.
 */
package com.jalterix.clean.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.entity.WeChatJunkTypeBean
import com.jalterix.clean.utils.ToolBox

class WeChatTypeAdapter : RecyclerView.Adapter<WeChatTypeAdapter.ViewHoder>() {
    private var mCheckBoxCallBack: CheckBoxCallBack? = null
    private var mItemListener: View.OnClickListener? = null

    /**
     * Created lazily on first access. setData copies entries into it, so later changes to the
     * caller's list do not reach the adapter, but edits made through getData change it directly
     * and show only after a notify call.
     */
    private val mListData: MutableList<WeChatJunkTypeBean> by lazy {
        arrayListOf<WeChatJunkTypeBean>()
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    fun setCheckBoxCallBack(checkBoxCallBack: CheckBoxCallBack) {
        mCheckBoxCallBack = checkBoxCallBack
    }

    fun getData() = mListData

    @SuppressLint("NotifyDataSetChanged")
    fun setData(listData: List<WeChatJunkTypeBean>) {
        mListData.clear()
        mListData.addAll(listData)
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemListener: View.OnClickListener) {
        mItemListener = itemListener
    }

    override fun onBindViewHolder(holder: ViewHoder, position: Int) {
        val weChatTypeBean = mListData[position]
        // The bean's title and icon are resource ids; the title is resolved through the
        // application context.
        holder.tvName.text = JalterixApplication.context.getString(weChatTypeBean.title)
        holder.tvTotalSize.text = ToolBox.sizeTextFromSize(weChatTypeBean.junkSize)
        holder.imgFileApk.setImageResource(weChatTypeBean.icon)
        // The shared click listener receives only the view, so the bean is stored here for it to
        // read back.
        holder.itemView.tag = weChatTypeBean
        // Setting isChecked while a listener is attached would fire that listener during binding.
        holder.ckItem.setOnCheckedChangeListener(null)
        holder.ckItem.isChecked = weChatTypeBean.isClick
        // Both branches set the colour because a recycled holder keeps the colour of its previous
        // item.
        if (weChatTypeBean.isClick) {
            holder.tvSiz.setTextColor(
                ContextCompat.getColor(
                    JalterixApplication.context,
                    R.color.color_079aef
                )
            )
        } else {
            holder.tvSiz.setTextColor(
                ContextCompat.getColor(
                    JalterixApplication.context,
                    R.color.lay_back_71777e
                )
            )
        }
        holder.tvSiz.text = ToolBox.sizeTextFromSize(weChatTypeBean.selectSize)
        // With no item listener registered, rows get no click handler.
        mItemListener?.let {
            holder.itemView.setOnClickListener(it)
        }
        // The listener is removed before the bound state is set and replaced here, so the callback
        // reports the position and size view of the current binding, not of an earlier item that
        // used this recycled holder.
        holder.ckItem.setOnCheckedChangeListener { buttonView, isChecked ->
            mCheckBoxCallBack?.callBack(isChecked, position, holder.tvSiz)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoder {
        val inflatView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wx_junk_type, parent, false)
        return ViewHoder(inflatView)
    }

    /**
     * Each view is looked up on first access and then cached, so findViewById runs once per
     * holder.
     */
    class ViewHoder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        val tvTotalSize by lazy { itemView.findViewById<TextView>(R.id.tv_total_size) }
        val tvSiz by lazy { itemView.findViewById<TextView>(R.id.tvSiz) }
        val ckItem by lazy { itemView.findViewById<CheckBox>(R.id.ckItem) }
        val imgFileApk by lazy { itemView.findViewById<ImageView>(R.id.imgFileApk) }
    }

    /**
     * Receives the new checked state, the adapter position bound at the time, and the row's
     * selected-size text view.
     */
    interface CheckBoxCallBack {
        fun callBack(isClick: Boolean, position: Int, selectTv: TextView)
    }
}
