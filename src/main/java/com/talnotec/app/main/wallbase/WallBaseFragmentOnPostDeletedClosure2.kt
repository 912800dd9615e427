/*
 * Same steps as the home-wall variant, but casts the adapter to FanWallAdapter; any other adapter
 * type makes the cast throw.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentOnPostDeletedClosure2(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The adapter is notified only after this pause.
        delay(100)
        (fragment.adapter as FanWallAdapter).notifyDataSetChanged()
        fragment.processResponse()
    }
}
