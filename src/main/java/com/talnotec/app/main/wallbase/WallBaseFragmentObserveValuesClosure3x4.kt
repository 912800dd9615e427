/*
 * Callback taking a nullable Throwable that ignores it and simply forwards the stored response to
 * the fragment.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.data.models.response.homefeed.PostItemsResponse

internal class WallBaseFragmentObserveValuesClosure3x4(
    val fragment: WallBaseFragment,
    val response: PostItemsResponse
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        fragment.onDataReceived(response)
    }
}
