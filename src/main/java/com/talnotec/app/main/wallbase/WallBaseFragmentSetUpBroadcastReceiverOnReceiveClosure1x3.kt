/*
 * Marks each fan-wall post whose owner id equals ownerId as blocked and resubmits the list. Then,
 * after 100 ms in the fragment's lifecycle scope, it redraws all rows.
 */
package com.talnotec.app.main.wallbase

import androidx.lifecycle.lifecycleScope
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WallBaseFragmentSetUpBroadcastReceiverOnReceiveClosure1x3(
    private val fragment: WallBaseFragment,
    private val ownerId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (fragment.adapter as FanWallAdapter).apply {
            // The copied list holds the same post objects, so setIsBlocked changes those owners in
            // place.
            val newPosts = this.currentList.toMutableList()

            for ((index, position) in (0 until (fragment.adapter as FanWallAdapter).currentList.size).toList().withIndex()) {
                val matchingPost =
                    (fragment.adapter as FanWallAdapter).currentList[position]

                // Null entries and owners already blocked are skipped. A null ownerId matches only
                // owners whose id is null.
                if (matchingPost != null && matchingPost.owner.id == ownerId && !matchingPost.owner.isBlocked) {
                    newPosts[index].owner.setIsBlocked(true)
                }
            }

            this.submitList(newPosts)
        }

        // Launched separately, so invoke returns without waiting for the delayed full redraw.
        fragment.lifecycleScope.launch {
            delay(100)
            (fragment.adapter as FanWallAdapter).notifyDataSetChanged()
        }
    }
}
