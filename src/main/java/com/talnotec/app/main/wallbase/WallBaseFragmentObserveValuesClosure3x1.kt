/*
 * Suspending callback that waits 100 ms, scrolls the comments list back to the top and redraws the
 * fan wall adapter before passing the response on.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentObserveValuesClosure3x1(
    val fragment: WallBaseFragment,
    val response: PostItemsResponse
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Short pause before jumping back to the top of the list
        delay(100)
        fragment.binding.commentsRecyclerView.scrollToPosition(0)
        (fragment.adapter as FanWallAdapter).notifyDataSetChanged()
        // Called last, after the scroll and redraw have been issued.
        fragment.onDataReceived(response)
    }
}
