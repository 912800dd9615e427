/*
 * Waits 200 ms, then hides the fragment's footer and re-enables expanding, in that order.
 */
package com.talnotec.app.main.wallbase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentProcessResponseClosure2(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(200)
        fragment.hideFooter()
        fragment.setExpandEnabled(true)
    }
}
