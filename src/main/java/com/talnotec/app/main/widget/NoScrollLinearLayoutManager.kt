package com.talnotec.app.main.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that scrolls only while [isScrollEnabled].
 */
class NoScrollLinearLayoutManager(
    context: Context?,
    var isScrollEnabled: Boolean
) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()
}
