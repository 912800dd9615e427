/*
 * Callbacks for a post screen: the fetched post or an error text, loading state, and like or
 * dislike results.
 */
package com.talnotec.app.main.homefeed.viewPost

import com.talnotec.app.data.models.response.homefeed.PostItemResponse

interface ViewPostView {
    fun onPostLiked()
    fun onPostDisliked()
    fun onDataReceived(postItemResponse: PostItemResponse)
    fun onDataReceivedError(errorMessage: String)
    fun showLoading()
    fun hideLoading()
}
