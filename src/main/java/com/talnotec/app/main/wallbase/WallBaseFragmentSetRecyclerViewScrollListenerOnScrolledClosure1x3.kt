/*
 * Requests posts with the "prev" key, starting from the last post in the home adapter's list, then
 * sets the fragment's scrollDown flag.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter

internal class WallBaseFragmentSetRecyclerViewScrollListenerOnScrolledClosure1x3(
    private val fragment: WallBaseFragment
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        val currentList = (fragment.adapter as HomeWallAdapter).currentList
        // id of the last post currently shown
        val lastPostId = currentList[(fragment.adapter as HomeWallAdapter).currentList.size - 1].id
        fragment.requestPosts("prev", lastPostId)
        fragment.scrollDown = true
    }
}
