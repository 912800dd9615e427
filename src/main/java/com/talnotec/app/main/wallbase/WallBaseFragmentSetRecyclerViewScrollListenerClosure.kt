/*
 * Scroll listener that loads more posts when the user reaches the end of the home feed or fan
 * wall. It runs only while the fragment's isLoading flag is true and the last visible position
 * equals the last index of the current adapter's list. It then clears that flag, so later scroll
 * events skip loading until the fragment sets it again. Next it launches a coroutine in the
 * fragment's lifecycle scope, and a completion handler runs when that coroutine finishes.
 */
package com.talnotec.app.main.wallbase

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.utility.Utils
import kotlinx.coroutines.launch

class WallBaseFragmentSetRecyclerViewScrollListenerClosure internal constructor(private val fragment: WallBaseFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Nothing happens while a new post is in progress. Otherwise lastPosition is refreshed
        // only for a LinearLayoutManager; any other layout keeps the previous value.
        if (NewPost.getInstance().isNewPost) return

        (recyclerView.layoutManager as? LinearLayoutManager)?.let { lm ->
            fragment.lastPosition = lm.findLastVisibleItemPosition()
        }

        when {
            // HOME FEED -------------------------------------------------------------------------
            fragment.isHomeAdapter && fragment.isLoading &&
                    fragment.lastPosition == (fragment.adapter as HomeWallAdapter).currentList.size - 1 -> {
                // The size check rules out an empty list, where size - 1 is -1. Loading also stops
                // once isEdgeHome is set or there is no connection.
                if ((fragment.adapter as HomeWallAdapter).currentList.size > 0 &&
                    !fragment.isEdgeHome &&
                    Utils.isConnectedToInternet() == true
                ) {
                    // Example: with 20 posts and item 19 visible, loading starts once, and
                    // repeated onScrolled calls at item 19 no longer match.
                    fragment.isLoading = false

                    // The home branch gets both its block and its completion handler from separate
                    // classes, each holding the fragment.
                    fragment.lifecycleScope.launch(block = WallBaseFragmentSetRecyclerViewScrollListenerOnScrolledClosure1x2(fragment))
                        .invokeOnCompletion(
                            WallBaseFragmentSetRecyclerViewScrollListenerOnScrolledClosure1x3(fragment)
                        )
                }
            }
            // FAN WALL --------------------------------------------------------------------------
            !fragment.isHomeAdapter && fragment.isLoading &&
                    fragment.lastPosition == (fragment.adapter as FanWallAdapter).currentList.size - 1 -> {
                // Same guards as the home branch, with isEdgeFan and the FanWallAdapter list.
                if ((fragment.adapter as FanWallAdapter).currentList.size > 0 &&
                    !fragment.isEdgeFan &&
                    Utils.isConnectedToInternet() == true
                ) {
                    fragment.isLoading = false

                    fragment.lifecycleScope.launch {
                        // SHOW FOOTER AND SCROLL TO IT ------------------------------------------
                        fragment.showFooter()
                        // Targets index size, one past the last post: index 20 for a 20-item list.
                        fragment.binding.commentsRecyclerView.smoothScrollToPosition((fragment.adapter as FanWallAdapter).currentList.size)
                    }.invokeOnCompletion {
                        // invokeOnCompletion runs after the coroutine finishes, including on
                        // cancellation. The last post's id becomes the point older posts load
                        // from.
                        val loadFrom: String =
                            (fragment.adapter as FanWallAdapter).currentList[(fragment.adapter as FanWallAdapter).currentList.size - 1].id

                        fragment.requestPosts("prev", loadFrom)

                        // This is set only after the request has been issued.
                        fragment.scrollDown = true
                    }
                }
            }
        }
    }
}
