/*
 * Shows the footer, then smooth-scrolls the list to the position given by the home adapter's item
 * count.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import kotlinx.coroutines.CoroutineScope

internal class WallBaseFragmentSetRecyclerViewScrollListenerOnScrolledClosure1x2(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.showFooter()
        // The target is the list size, so with 5 posts it is position 5, one past the last post's
        // index 4.
        fragment.binding.commentsRecyclerView.smoothScrollToPosition((fragment.adapter as HomeWallAdapter).currentList.size)
    }
}
