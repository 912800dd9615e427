/*
 * Waits 100 ms, then makes the home wall adapter redraw every row before the fragment processes
 * its response again.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.main.homefeed.adapter.HomeWallAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentOnPostDeletedClosure(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends rather than blocks, so the calling thread stays free during the wait.
        delay(100)
        (fragment.adapter as HomeWallAdapter).notifyDataSetChanged()
        fragment.processResponse()
    }
}
