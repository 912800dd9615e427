/*
 * Contract for the set-viewer and unset-viewer requests, each reporting through its callback. The
 * inherited unSubscribe cancels the requests still pending.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.OnRxPresenterListener

interface ExoPlayerProvider : OnRxPresenterListener {
    fun setViewer(callback: ProviderResponse.ActionCallback<SetViewerSuccessResponse>)

    fun unsetViewer(callback: ProviderResponse.ActionCallback<UnsetViewerSuccessResponse>)
}
