/*
 * Appends the response's posts after the home wall adapter's current items, resubmits the combined
 * list and then forces a full redraw of the list.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import kotlinx.coroutines.CoroutineScope

internal class WallBaseFragmentObserveValuesClosure2x3(
    val fragment: WallBaseFragment,
    val response: PostItemsResponse
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // currentList is a read-only List, so a new mutable copy is made; for example, 10 shown
        // posts plus 5 received gives 15.
        val currentList =
            (fragment.adapter as HomeWallAdapter).currentList.toMutableList()
        currentList.addAll(response.data)
        (fragment.adapter as HomeWallAdapter).submitList(currentList)
        (fragment.adapter as HomeWallAdapter)
            .notifyDataSetChanged()
    }
}
