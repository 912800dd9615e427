/*
 * Reserves the divider's height below each row in getItemOffsets and paints the divider into that
 * gap in onDraw, using the same position rules so the space and the drawing match. A null divider
 * turns both off. Rows without an adapter position, such as rows being removed, are skipped.
 */
package com.talnotec.app.main.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] between the rows of a vertical list, optionally above the first and below the last row.
 */
class Separator(
    private val divider: Drawable?,
    private val showFirstDivider: Boolean = false,
    private val showLastDivider: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0 && showFirstDivider) outRect.top = divider.intrinsicHeight
        // For example, with 5 items and showLastDivider false, rows 0 to 3 get a bottom gap and
        // row 4 gets none.
        if (position < state.itemCount - 1 || showLastDivider) outRect.bottom = divider.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Dividers span the list width between its left and right padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (position == 0 && showFirstDivider) {
                val bottom = child.top
                // The first divider fills the top gap and ends at the row's top edge.
                divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
                divider.draw(canvas)
            }
            if (position < state.itemCount - 1 || showLastDivider) {
                // Each later divider starts at the row's bottom edge and fills the reserved gap.
                val top = child.bottom
                divider.setBounds(left, top, right, top + divider.intrinsicHeight)
                divider.draw(canvas)
            }
        }
    }
}
