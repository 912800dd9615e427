/*
 * The first seven methods are requests the wall screen makes. The rest are callbacks through which
 * a provider reports results, errors, authentication failures and lost connections. Like results
 * carry the list position.
 */
package com.talnotec.app.main.homefeed

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse

interface WallPresenter {
    fun getLatestPosts()
    fun getPosts(lastId: String, dir: String)
    fun likePost(postId: String?, position: Int)
    fun unlikePost(postId: String?, position: Int)
    fun reportPost(postId: String)
    fun deletePost(postId: String)
    fun unSubscribe()

    fun onAllDataReceived()
    fun onAuthenticationError(error: String?)
    fun onError(error: String)
    fun onNoNetworkConnection()
    fun onPostLikedOrDisliked(position: Int)
    fun onPostLikedOrDislikedError(error: String?, position: Int)
    fun onPostLikedOrDislikedNoNetworkError(position: Int)
    fun onPostReported(message: String?)
    fun onPostReportError(error: String)
    fun onPostDeleted(deletePostResponse: DeletePostResponse)
}
