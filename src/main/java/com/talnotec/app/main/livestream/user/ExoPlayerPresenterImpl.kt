/*
 * Turns the provider's set-viewer and unset-viewer results into calls on the view. A success
 * passes the response object on, and a failure passes on a message from Utils.errorMessage. Each
 * presenter creates its own ExoPlayerProviderImpl, so presenters do not share pending requests.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.utility.Utils

class ExoPlayerPresenterImpl(private val mExoPlayerView: ExoPlayerView) : ExoPlayerPresenter {

    private val mExoPlayerProvider: ExoPlayerProvider = ExoPlayerProviderImpl()

    override fun setViewer() {
        mExoPlayerProvider.setViewer(object : ProviderResponse.ActionCallback<SetViewerSuccessResponse> {
            override fun onResult(result: SetViewerSuccessResponse) {
                mExoPlayerView.onSetViewerSuccess(result)
            }

            override fun onError(error: Throwable) {
                // An error without a message reaches the view as an empty string, so the view gets
                // a non-null String.
                mExoPlayerView.onSetViewerError(Utils.errorMessage(error) ?: "")
            }
        })
    }

    override fun unsetViewer() {
        mExoPlayerProvider.unsetViewer(object : ProviderResponse.ActionCallback<UnsetViewerSuccessResponse> {
            override fun onResult(result: UnsetViewerSuccessResponse) {
                mExoPlayerView.onUnsetViewerSuccess(result)
            }

            override fun onError(error: Throwable) {
                mExoPlayerView.onUnsetViewerError(Utils.errorMessage(error) ?: "")
            }
        })
    }
}
