/*
 * Callbacks of the live player screen: start playback, receive an already-initiated stream or its
 * error, and learn whether setting or unsetting the viewer succeeded. Errors arrive as display
 * strings.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse

interface ExoPlayerView {
    fun playLiveBroadcast()

    fun onGetInitStreamCompleted(response: AlreadyInitiatedStreamResponse)

    fun onGetInitStreamError(error: String)

    fun onSetViewerSuccess(response: SetViewerSuccessResponse)

    fun onSetViewerError(error: String)

    fun onUnsetViewerSuccess(response: UnsetViewerSuccessResponse)

    fun onUnsetViewerError(error: String)
}
