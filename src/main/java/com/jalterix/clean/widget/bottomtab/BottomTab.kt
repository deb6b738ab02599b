/*
 * Builds a bottom tab bar: each TabPagerInfo becomes one tab view in a horizontal row, and
 * selecting a tab swaps its Fragment into R.id.tab_content. setTabItems stores the list and
 * FragmentManager, rebuilds the row and selects tab 0; selection then flows through onPageSelected
 * to unCheck, check and showFragment. The shared state is oldPosition, the index of the selected
 * tab, or -1 when none is selected. showFragment reads it before check overwrites it. Tab clicks
 * first ask the optional OnPageSelectListener whether to switch, while selectItem and
 * onPageSelected switch without asking.
 */
package com.jalterix.clean.widget.bottomtab

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalterix.clean.R

/**
 * Tab工具
 * Tab分为，普通Tab，和中间item
 *
 */
class BottomTab : LinearLayout {
    /**
     * Row that holds one child view per tab, in list order, so a child's index is its tab
     * position.
     */
    var tabs: LinearLayout? = null
    private var list: List<TabPagerInfo>? = null
    private var manager: FragmentManager? = null
    private var tabItemLayoutParams: LinearLayout.LayoutParams? = null
    /**
     * Index of the selected tab. -1 means none, which check and unCheck treat as a no-op.
     */
    private var oldPosition = -1
    private var inflater: LayoutInflater? = null
    private var mContext: Context? = null
    private var textNormalColor = 0
    private var textCheckColor = 0
    private var textSize = 0
    private var iconSize = 0
    /**
     * Optional gate for clicks. A false return cancels the switch.
     */
    private var onPageSelectListener: OnPageSelectListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    /**
     * Sizes and colors start from the app's dimen and color resources, and any value set in the
     * BottomTab styled attributes overrides them. For example, tab_text_size in XML wins over
     * R.dimen.tab_pager_text_size.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        textSize = context.resources.getDimension(R.dimen.tab_pager_text_size).toInt()
        iconSize = context.resources.getDimension(R.dimen.tab_pager_icon_size).toInt()
        textNormalColor = ContextCompat.getColor(context, R.color.tab_pager_text_normal)
        textCheckColor = ContextCompat.getColor(context, R.color.tab_pager_text_check)
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.BottomTab, defStyleAttr, 0)
        textSize =
            (ta.getDimension(R.styleable.BottomTab_tab_text_size, textSize.toFloat())).toInt()
        iconSize = ta.getDimension(R.styleable.BottomTab_tab_icon_size, iconSize.toFloat()).toInt()
        textNormalColor =
            ta.getColor(R.styleable.BottomTab_tab_text_normal_color, textNormalColor)
        textCheckColor = ta.getColor(R.styleable.BottomTab_tab_text_check_color, textCheckColor)
        ta.recycle()
        mContext = context
        orientation = LinearLayout.VERTICAL
        inflater = LayoutInflater.from(context)
        // Inflating with this as root attaches the layout to this view; the row with id tab is
        // kept for adding tabs.
        tabs = inflater!!.inflate(R.layout.bottom_tab, this).findViewById<View>(R.id.tab) as LinearLayout
        // Zero width with weight 1 splits the row evenly among tabs; this one params object is
        // reused for every tab.
        tabItemLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    }

    /**
     * 设置Tab
     *
     * @param manager Fragment 管理
     * @param list Tab 列表
     */
    fun setTabItems(manager: FragmentManager?, list: List<TabPagerInfo>) {
        setTabItems(manager, list, false)
    }

    /**
     * 设置Tab
     *
     * @param manager Fragment 管理
     * @param list Tab 列表
     */
    fun setTabItems(manager: FragmentManager?, list: List<TabPagerInfo>, center: Boolean) {
        this.list = list
        this.manager = manager
        tabs!!.removeAllViews()
        if (center) {
            // Integer division picks the middle: 5 tabs give index 2, and 4 tabs also give index
            // 2, the third tab.
            val centerPosition = list.size / 2
            for (i in list.indices) {
                val info = list[i]
                if (i == centerPosition) {
                    addTabCenter(i, info)
                } else {
                    addTab(i, info)
                }
            }
        } else {
            var i = 0
            for (info in list) {
                addTab(i, info)
                i++
            }
        }
        // Every fresh set of tabs starts with the first tab selected, which also shows its
        // fragment. The old tabs are gone: the fragment they showed is hidden here and their
        // position dropped, so neither unCheck nor showFragment reads it.
        manager?.findFragmentByTag(makeFragmentTag(oldPosition))?.let { manager.beginTransaction().hide(it).commitAllowingStateLoss() }
        oldPosition = -1
        onPageSelected(0)
    }

    /**
     * Center tab shows only its icons at their natural size (wrap content), ignoring iconSize, and
     * hides both labels.
     */
    private fun addTabCenter(i: Int, info: TabPagerInfo) {
        val view = inflater!!.inflate(R.layout.tab_item, null)
        val normal_img = view.findViewById<View>(R.id.normal_img) as ImageView
        val normal_text = view.findViewById<View>(R.id.normal_text) as TextView
        val check_img = view.findViewById<View>(R.id.check_img) as ImageView
        val check_text = view.findViewById<View>(R.id.check_text) as TextView
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        normal_img.layoutParams = params
        check_img.layoutParams = params
        normal_img.setImageResource(info.normalIcon)
        check_img.setImageResource(info.checkIcon)
        normal_text.visibility = View.GONE
        check_text.visibility = View.GONE
        view.isFocusable = true
        // When the listener is set, the switch happens only if it returns true. Without a listener
        // every click switches.
        view.setOnClickListener {
            if (onPageSelectListener != null) {
                if (onPageSelectListener!!.onPageSelected(i)) {
                    onPageSelected(i)
                }
            } else {
                onPageSelected(i)
            }
        }
        // Inserting at index i keeps child index equal to list position, which check, unCheck and
        // the tip methods rely on.
        tabs!!.addView(view, i, tabItemLayoutParams)
    }

    /**
     * 添加Tab到选项中
     */
    private fun addTab(i: Int, info: TabPagerInfo) {
        val view = inflater!!.inflate(R.layout.tab_item, null)
        val normal_img = view.findViewById<View>(R.id.normal_img) as ImageView
        val normal_text = view.findViewById<View>(R.id.normal_text) as TextView
        val check_img = view.findViewById<View>(R.id.check_img) as ImageView
        val check_text = view.findViewById<View>(R.id.check_text) as TextView
        val params = LinearLayout.LayoutParams(iconSize, iconSize)
        normal_img.layoutParams = params
        check_img.layoutParams = params
        normal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        check_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        normal_text.setTextColor(textNormalColor)
        check_text.setTextColor(textCheckColor)
        normal_img.setImageResource(info.normalIcon)
        normal_text.text = info.text
        check_img.setImageResource(info.checkIcon)
        check_text.text = info.text
        view.isFocusable = true
        view.setOnClickListener {
            if (onPageSelectListener != null) {
                if (onPageSelectListener!!.onPageSelected(i)) {
                    onPageSelected(i)
                }
            } else {
                onPageSelected(i)
            }
        }
        tabs!!.addView(view, i, tabItemLayoutParams)
    }

    /**
     * Tab选中切换
     *
     * @param position 切换后Tab位置
     */
    fun selectItem(position: Int) {
        onPageSelected(position)
    }

    /**
     * Switches the selection from the previous tab to the given one.
     *
     * @param position Position index of the new selected page.
     */
    fun onPageSelected(position: Int) {
        // Does not consult the listener; only click handlers do.
        Log.i(TAG, "onPageSelected position=$position")
        unCheck(oldPosition)
        check(position)
    }

    /**
     * 取消选择[position]
     */
    fun unCheck(position: Int) {
        Log.i(TAG, "unCheck position=$position")
        // Skips -1, the value used before any tab has been selected.
        if (position < 0) return
        val view = tabs!!.getChildAt(position)
        val normal_view = view.findViewById<View>(R.id.normal_view) as LinearLayout
        val check_view = view.findViewById<View>(R.id.check_view) as LinearLayout
        // Each tab holds a normal and a checked sub-layout, and only one of them is shown at a
        // time.
        normal_view.visibility = View.VISIBLE
        check_view.visibility = View.GONE
    }

    /**
     * 选择[position]
     */
    fun check(position: Int) {
        Log.i(TAG, "check position=$position")
        if (position < 0) return
        val view = tabs!!.getChildAt(position)
        val normal_view = view.findViewById<View>(R.id.normal_view) as LinearLayout
        val check_view = view.findViewById<View>(R.id.check_view) as LinearLayout
        normal_view.visibility = View.GONE
        check_view.visibility = View.VISIBLE
        // Must run before oldPosition is updated, because showFragment uses the old value to find
        // the fragment to hide and to skip reselecting the current tab.
        showFragment(position)
        oldPosition = position
    }

    fun setOnPageSelectListener(onPageSelectListener: OnPageSelectListener?) {
        this.onPageSelectListener = onPageSelectListener
    }

    /**
     * 切换Fragment
     */
    fun showFragment(position: Int) {
        // Reselecting the current tab leaves the fragments untouched.
        if (position == oldPosition) return
        val info = list!![position]
        val currentTag = makeFragmentTag(position)
        // Fragments are looked up by position tag, so a tab's fragment is created once and later
        // shown or hidden instead of being added again.
        var currentFragment = manager!!.findFragmentByTag(currentTag)
        val lastFragment = manager!!.findFragmentByTag(makeFragmentTag(oldPosition))
        val transaction = manager!!.beginTransaction()
        if (currentFragment == null) {
            // Created by class name through Fragment.instantiate, so the class needs a public
            // no-argument constructor.
            currentFragment = Fragment.instantiate(context, info.fragment.name)
            transaction.add(R.id.tab_content, currentFragment, currentTag)
        } else {
            transaction.show(currentFragment)
        }
        if (lastFragment != null) {
            // The outgoing fragment loses its menu and visible hint before being hidden.
            lastFragment.setMenuVisibility(false)
            lastFragment.userVisibleHint = false
            transaction.hide(lastFragment)
        }
        // Allows the commit even after the host's state was saved, at the cost of that change
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss()
        // Runs the transaction now so the new fragment is attached before its menu and visible
        // hint are set below.
        manager!!.executePendingTransactions()
        currentFragment.setMenuVisibility(true)
        currentFragment.userVisibleHint = true
    }

    /**
     * 制作Fragment Tag，防止Fragment重叠加载
     */
    private fun makeFragmentTag(position: Int): String {
        // The tag depends only on position, for example position 2 maps to the same tag every
        // time. check never selects -1, so this class never adds a fragment under the -1 tag.
        return "com.example.lib.widget.main[$position]"
    }

    /**
     * 显示提示数字
     */
    fun showNumberTip(position: Int, number: Int) {
        val view = tabs!!.getChildAt(position)
        val textView = view.findViewById<View>(R.id.message_tip) as TextView
        textView.visibility = View.VISIBLE
        // Stored as a decimal string, which getNumberTipNumber parses back.
        textView.text = "" + number
    }

    /**
     * 查询提示数字
     */
    fun getNumberTipNumber(position: Int): Int {
        val view = tabs!!.getChildAt(position)
        val textView = view.findViewById<View>(R.id.message_tip) as TextView
        val message = textView.text.toString()
        // Returns 0 when the tip is hidden or its text is empty, so a hidden tip reads as no
        // count.
        return if (textView.visibility == View.VISIBLE && !TextUtils.isEmpty(message)) {
            message.toInt()
        } else 0
    }

    /**
     * 隐藏红色提示数字
     * @param position 子元素位置
     */
    fun hiddenNumberTip(position: Int) {
        val view = tabs!!.getChildAt(position)
        // Only hides the number view. Its text stays, but getNumberTipNumber returns 0 while the
        // view is hidden.
        view.findViewById<View>(R.id.message_tip).visibility = View.GONE
    }

    /**
     * 显示红色小点
     */
    fun showTip(position: Int) {
        val view = tabs!!.getChildAt(position)
        // Small dot view, separate from the number tip; showing one does not hide the other.
        view.findViewById<View>(R.id.message_tip_small).visibility = View.VISIBLE
    }

    /**
     * 隐藏小红点
     */
    fun hiddenTip(position: Int) {
        val view = tabs!!.getChildAt(position)
        view.findViewById<View>(R.id.message_tip_small).visibility = View.GONE
    }

    /**
     * Implemented by the host to approve or cancel a switch requested by a click.
     */
    interface OnPageSelectListener {
        /**
         * 切换前
         *
         * @return 是否继续切换
         */
        fun onPageSelected(position: Int): Boolean
    }

    /**
     * Tag for the Log.i calls in the selection methods.
     */
    companion object {
        private val TAG = "BottomTab"
    }
}
