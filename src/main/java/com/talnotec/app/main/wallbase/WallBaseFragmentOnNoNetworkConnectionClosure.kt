/*
 * Waits 70 ms, then shows the fragment's no-content panel; runs as a suspend function object that
 * a coroutine scope invokes.
 */
package com.talnotec.app.main.wallbase

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WallBaseFragmentOnNoNetworkConnectionClosure(
    private val fragment: WallBaseFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(70)
        fragment.binding.noContentHeader.noContentContainer.visibility = View.VISIBLE
    }
}
