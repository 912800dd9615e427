/*
 * Relays a set-viewer network request to a provider action callback. Each emitted response goes to
 * onResult and errors go to onError. Completion does nothing.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.CustomObserver

internal class ExoPlayerProviderImplSetViewerSubscriptionClosure(private val callback: ProviderResponse.ActionCallback<SetViewerSuccessResponse>): CustomObserver<SetViewerSuccessResponse>() {
    override fun onCompleted() {

    }

    override fun onCustomError(e: Throwable) {
        callback.onError(e)
    }

    override fun onNext(setViewerSuccessResponse: SetViewerSuccessResponse) {
        callback.onResult(setViewerSuccessResponse)
    }
}
