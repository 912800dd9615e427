/*
 * After a 10 ms pause, flattens the fragment's app bar by setting its elevation to zero, which
 * removes its shadow.
 */
package com.talnotec.app.main.wallbase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentSetExpandEnabledClosure(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(10)
        fragment.binding.appBarLayout.elevation = 0f
    }
}
