/*
 * Spaces grid items so that every gap between neighbouring cells is dividerWidth pixels and the
 * outer left and right edges get none. Vertical gaps are split into top and bottom halves.
 */
package com.jalterix.clean.widget

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(context: Context, private val spanCount: Int, dividerWidthDp: Int) : RecyclerView.ItemDecoration() {
    private var dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidthDp.toFloat(), context.resources.displayMetrics).toInt()
    private var dividerWidthTop = dividerWidth / 2
    private var dividerWidthBottom = dividerWidth - dividerWidthTop

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, child, parent, state)
        val position = parent.getChildAdapterPosition(child)
        val column = position % spanCount

        outRect.top = dividerWidthTop
        outRect.bottom = dividerWidthBottom
        // Example: 10 px and 3 columns give left/right offsets of 0/7, 3/4 and 6/0, so each shared
        // edge adds up to 10.
        outRect.left = column * dividerWidth / spanCount
        outRect.right = dividerWidth - (column + 1) * dividerWidth / spanCount
    }
}
