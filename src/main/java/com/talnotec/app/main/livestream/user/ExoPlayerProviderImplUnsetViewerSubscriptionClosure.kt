/*
 * Relays an unset-viewer network request to a provider action callback. Each emitted response
 * reaches onResult and errors reach onError. Completion is ignored, so the callback fires only for
 * data or failure.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.CustomObserver

internal class ExoPlayerProviderImplUnsetViewerSubscriptionClosure(private val callback: ProviderResponse.ActionCallback<UnsetViewerSuccessResponse>): CustomObserver<UnsetViewerSuccessResponse>() {
    override fun onCompleted() {

    }

    override fun onCustomError(e: Throwable) {
        callback.onError(e)
    }

    override fun onNext(unsetViewerSuccessResponse: UnsetViewerSuccessResponse) {
        callback.onResult(unsetViewerSuccessResponse)
    }
}
