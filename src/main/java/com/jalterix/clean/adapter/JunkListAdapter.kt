/*
 * Feeds an expandable list of junk groups and their child entries, binding each group header to a
 * title, total size and check state, and each child row to a name, cache size, check state and
 * icon. Data comes in through setDtada, and the list widget then pulls counts, items and views
 * through the overridden methods. Rows are recycled through holder objects kept in each view's
 * tag, so view lookups happen once per inflated row. Taps on headers and check boxes flip the
 * isCheck flag on the model item itself and report to the single ItemCallBack given to
 * setOnGroupItemListener.
 */
package com.jalterix.clean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.entity.ChildItem
import com.jalterix.clean.entity.GroupListItem
import com.jalterix.clean.utils.ToolBox

class JunkListAdapter : BaseExpandableListAdapter() {

    /**
     * Backing list for every position lookup, refilled wholesale by setDtada, so group positions
     * index into whatever items were last passed there.
     */
    private val mItems by lazy { mutableListOf<GroupListItem>() }

    /**
     * Only one listener is held; while it is null, check box taps still flip the model flags but
     * notify nobody.
     */
    private var mListener: ItemCallBack? = null


    override fun getGroup(groupPosition: Int): GroupListItem {
        return mItems[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mItems.size
    }


    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Returns null when the group has no child list; otherwise childPosition is used directly, so
     * callers must stay below getChildrenCount.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ChildItem? {
        var list = mItems[groupPosition].mChildItem
        return if (list != null) {
            list[childPosition]
        } else {
            null
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null child list counts as zero children, which keeps this in step with the null that
        // getChild returns.
        return if (mItems[groupPosition].mChildItem == null) {
            0
        } else {
            mItems[groupPosition].mChildItem!!.size
        }
    }

    /**
     * Only the child position is used, so the first child of every group gets id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }


    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }


    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {

        val item = getGroup(groupPosition)

        var view = convertView

        val holder: GroupHolder

        // A null convertView means there is no recycled row, so the header layout is inflated and
        // its holder attached as the tag.
        if (view == null) {
            holder = GroupHolder()
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_junk_list_head, parent, false)
            holder.checkbox = view?.findViewById(R.id.ckHeader)
            holder.groupName = view?.findViewById(R.id.item_header_name)
            holder.tvHeaderSize = view?.findViewById(R.id.tvHeaderSize)
            view?.tag = holder
        } else {
            // The cast relies on the tag set in the inflate branch above.
            holder = view.tag as GroupHolder
        }

        item.let {
            holder.groupName?.text = it.mTitle
            holder.tvHeaderSize?.text = ToolBox.sizeTextFromSize(it.mTotal)
            holder.checkbox?.isChecked = it.isCheck
            // Listeners are set again on every bind so they capture this groupPosition and item,
            // not the ones a recycled view was first bound to.
            view?.setOnClickListener {
                groupHeaderClick(groupPosition, it)
            }
            holder.checkbox?.setOnClickListener {
                onGroupCheckClick(holder, item, groupPosition, it)
            }
        }

        return view!!

    }

    private fun groupHeaderClick(position: Int, view: View) {
        mListener?.ckllBack(position)
    }

    private fun onGroupCheckClick(
        holderItem: GroupHolder,
        item: GroupListItem,
        position: Int,
        view: View
    ) {
        // The box is set from the model's old value before the flag flips, so both end equal:
        // isCheck false gives a checked box, a true flag and selectGroupCallBack(position, true).
        holderItem.checkbox?.isChecked = !item.isCheck
        item.isCheck = !item.isCheck
        mListener?.selectGroupCallBack(position, item.isCheck)
    }

    class GroupHolder {
        var checkbox: CheckBox? = null
        var groupName: TextView? = null
        var tvHeaderSize: TextView? = null
    }


    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val item = getChild(groupPosition, childPosition)

        var view = convertView

        val holderItem: ChildHolder

        if (view == null) {
            holderItem = ChildHolder()
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_junk_list_child, parent, false)
            holderItem.ckItem = view?.findViewById(R.id.ckItem)
            holderItem.tvName = view?.findViewById(R.id.tvName)
            holderItem.tvSize = view?.findViewById(R.id.tvSize)
            holderItem.imgIconApp = view?.findViewById(R.id.imgIconApp)
            view?.tag = holderItem
        } else {
            holderItem = view.tag as ChildHolder
        }

        // Same toggle as the group check box, reported with both the group and the child position.
        holderItem.ckItem?.setOnClickListener {

            item?.let {
                holderItem.ckItem?.isChecked = !it.isCheck
                it.isCheck = !it.isCheck
                mListener?.selectChildCallBack(groupPosition, childPosition, it.isCheck)
            }

        }

        // Fills the row from the model after the listener is set, so the check box shows the
        // item's current flag.
        holderItem.initData(holderItem, item!!)

        return view!!
    }


    class ChildHolder {
        var ckItem: CheckBox? = null
        var imgIconApp: ImageView? = null
        var tvName: TextView? = null
        var tvSize: TextView? = null

        /**
         * Size text comes from ToolBox.sizeTextFromSize; a type outside 0 to 3 matches no branch
         * and leaves the icon the recycled row already showed.
         */
        fun initData(holder: ChildHolder, childItem: ChildItem) {
            holder.tvName?.text = childItem.applicationName
            holder.tvSize?.text = ToolBox.sizeTextFromSize(childItem.cacheSize)
            holder.ckItem?.isChecked = childItem.isCheck
            // 0: apk, 1: installed app icon, 2: download file, 3: junk
            when (childItem.type) {
                0 -> holder.imgIconApp!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        JalterixApplication.context,
                        R.mipmap.icon_apk
                    )
                )
                // Type 1 shows the drawable carried by the item instead of a bundled resource.
                1 -> holder.imgIconApp!!.setImageDrawable(childItem.applicationIcon)
                2 -> holder.imgIconApp!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        JalterixApplication.context, R.mipmap.icon_download_file
                    )
                )
                3 -> holder.imgIconApp!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        JalterixApplication.context,
                        R.mipmap.icon_junk
                    )
                )
            }
        }

    }


    /**
     * The select callbacks receive the flag after it has been flipped; ckllBack receives only the
     * tapped header's position and no check state.
     */
    interface ItemCallBack {
        fun selectChildCallBack(groupPosition: Int, childPosition: Int, isCheck: Boolean)
        fun selectGroupCallBack(position: Int, isCheck: Boolean)
        fun ckllBack(position: Int)
    }

    fun setDtada(items: List<GroupListItem>) {
        // Clearing first keeps groups from an earlier call from staying at the front of the list.
        mItems.clear()
        mItems.addAll(items)
    }

    fun setOnGroupItemListener(itemCallBack: ItemCallBack) {
        mListener = itemCallBack
    }


}
