/*
 * The flag is a public var read on every scroll check, so changing it affects the next scroll;
 * GridLayoutManager's own answer must also allow the scroll.
 */
package com.talnotec.app.main.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that scrolls only while [isScrollEnabled].
 */
class NoScrollGridLayoutManager(
    context: Context?,
    spanCount: Int,
    var isScrollEnabled: Boolean
) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()
}
