/*
 * Appends the response's posts after the fan wall adapter's current items, resubmits the combined
 * list and then forces a full redraw of the list.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import kotlinx.coroutines.CoroutineScope

internal class WallBaseFragmentObserveValuesClosure3x3(
    val fragment: WallBaseFragment,
    val response: PostItemsResponse
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // currentList is a read-only List, so a new mutable copy is made; for example, 10 shown
        // posts plus 5 received gives 15.
        val currentList =
            (fragment.adapter as FanWallAdapter)
                .currentList.toMutableList()

        currentList.addAll(response.data)

        (fragment.adapter as FanWallAdapter).submitList(currentList)
        (fragment.adapter as FanWallAdapter).notifyDataSetChanged()
    }
}
