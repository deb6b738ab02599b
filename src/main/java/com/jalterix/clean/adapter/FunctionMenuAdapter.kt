/*
 * Fills a RecyclerView with FUNCTION menu entries in one of two layouts chosen by the type given
 * to the constructor. setData and setOnItemClickListener must both be called before the list is
 * shown. Each bind fills the icon, title, description and lock icon, then attaches the shared
 * click listener. It also stores the FUNCTION in the clicked view's tag, so the listener can tell
 * which entry was chosen. Home rows are clickable as a whole, while result rows respond only
 * through their button.
 */
package com.jalterix.clean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.utils.FunctionConfig.FUNCTION

class FunctionMenuAdapter : RecyclerView.Adapter<FunctionMenuAdapter.FunctionViewHolder> {
    companion object {

        const val TYPE_HOME = 1
        const val TYPE_RESULT = 2
    }


    private var mArray: Array<FUNCTION>? = null

    private var mItemClickListener: OnClickListener? = null

    /**
     * Stays 0 with the no-argument constructor, which makes onCreateViewHolder use the result
     * layout.
     */
    private var mType = 0

    constructor() : super()

    /**
     * @param type home-result
     *
     */
    constructor(type: Int) : this() {
        mType = type
    }

    /**
     * Throws NullPointerException if setData has not been called before the RecyclerView asks for
     * a count.
     */
    override fun getItemCount(): Int = mArray!!.size


    /**
     * Does not notify the adapter, so a later change to the array needs its own notify call.
     */
    fun setData(array: Array<FUNCTION>) {
        mArray = array
    }

    fun setOnItemClickListener(itemClickListener: OnClickListener) {
        mItemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {

        holder.initView(mArray!![position])
        // The tag and the listener go on the same view, so inside onClick view.tag is the FUNCTION
        // of the clicked row.
        if (holder is HomeMenuViewHolder) {
            holder.itemView.setOnClickListener(mItemClickListener)
            holder.itemView.tag = mArray!![position]
        } else if (holder is ResultMenuViewHolder) {
            holder.btClean.setOnClickListener(mItemClickListener)
            holder.btClean.tag = mArray!![position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        // Any value other than TYPE_HOME, including TYPE_RESULT and 0, falls to the result layout.
        return if (mType == TYPE_HOME) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_home_menu, parent, false)
            HomeMenuViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_complete_list_menu, parent, false)
            ResultMenuViewHolder(view)
        }
    }

    open class FunctionViewHolder(itemView: View) : ViewHolder(itemView) {
        val icon by lazy { itemView.findViewById<ImageView>(R.id.img_icon) }
        val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
        val tvDetails by lazy { itemView.findViewById<TextView>(R.id.tv_details) }
        val imagLock by lazy { itemView.findViewById<ImageView>(R.id.imag_lock) }

        open fun initView(function: FUNCTION) {
            icon.setImageResource(function.icon)
            tvTitle.text = JalterixApplication.context.getText(function.title)
            tvDetails.text = JalterixApplication.context.getText(function.descrition)
            // id 为 5 的功能显示锁图标
            if (function.id == FUNCTION.WX_CLEAN.id) {
                imagLock.visibility = View.VISIBLE
            } else {
                // GONE is set explicitly because recycled holders may still show the lock from an
                // earlier bind.
                imagLock.visibility = View.GONE
            }

        }
    }

    class HomeMenuViewHolder(itemView: View) : FunctionViewHolder(itemView)
    class ResultMenuViewHolder(itemView: View) : FunctionViewHolder(itemView) {
        val btClean by lazy { itemView.findViewById<Button>(R.id.bt_clean) }
        /**
         * Adds the button label from dialogBtn on top of the shared fields.
         */
        override fun initView(function: FUNCTION) {
            super.initView(function)
            btClean.text = JalterixApplication.context.getText(function.dialogBtn)

        }
    }

}
