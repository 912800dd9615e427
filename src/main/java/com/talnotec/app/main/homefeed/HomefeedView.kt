/*
 * Callbacks a wall screen implements: loading state, received posts, errors and network state, and
 * the outcome of liking, reporting and deleting a post. Like results carry the list position so a
 * single row can be refreshed.
 */
package com.talnotec.app.main.homefeed

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse

interface HomefeedView {
    fun onError(error: String)
    fun onNoNetworkConnection()
    fun onNetworkAlive()
    fun showLoading()
    fun hideLoading()
    fun onPostLikedOrDisliked(position: Int)
    fun onDataReceived(postItemsResponse: PostItemsResponse)
    fun onPostLikedOrDislikedError(error: String?, position: Int)
    fun onPostLikedOrDislikedNoNetworkError(position: Int)
    fun onPostReportedSuccess(success: String)
    fun onPostReportedError(error: String)
    fun onPostDeleted(deletePostResponse: DeletePostResponse)
    fun onAuthenticationError(error: String?)
}
