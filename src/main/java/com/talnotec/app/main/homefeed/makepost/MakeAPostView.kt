/*
 * Callbacks for the post-making screen: upload and transcoding progress, hiding progress, the
 * created or deleted post, errors, a lost connection, and cancelling.
 */
package com.talnotec.app.main.homefeed.makepost

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse

interface MakeAPostView {
    fun onError(errorMessage: String)
    fun onNoNetworkConnection()
    fun onPostDeleted(deletePostResponse: DeletePostResponse)
    fun onPostCreated(setPostResponse: SetPostResponse)
    fun onUploadProgress(current: Int, max: Int)
    fun showUploadingProgress()
    fun showTranscodingProgress()
    fun hideProgress()
    fun cancelUpload()
}
