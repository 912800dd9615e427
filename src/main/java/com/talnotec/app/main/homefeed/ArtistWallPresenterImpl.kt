/*
 * Sits between a wall screen and a WallBaseProvider. Requests from the view go to the provider,
 * and the provider's results come back through the WallPresenter callbacks, each of which forwards
 * to the view. The wall path defaults to "wall" and is applied by overriding the provider's path
 * property, so one class serves whichever wall path the constructor receives.
 */
package com.talnotec.app.main.homefeed

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.main.wallbase.WallBaseProvider
import com.talnotec.app.main.wallbase.WallProvider

/**
 * Presenter of the artist's home wall; [com.talnotec.app.main.fanwall.FanWallPresenter] reuses it with the fan wall path.
 */
open class ArtistWallPresenterImpl(private val view: HomefeedView, wallPath: String = "wall") : WallPresenter {

    /**
     * The provider gets this presenter as its listener through the labelled this. An unlabelled
     * this here would refer to the anonymous provider object itself.
     */
    private val wallProvider: WallProvider = object : WallBaseProvider(this@ArtistWallPresenterImpl) {
        override val path = wallPath
    }

    override fun getLatestPosts() {
        wallProvider.getPosts("", "")
    }

    override fun getPosts(lastId: String, dir: String) {
        wallProvider.getPosts(lastId, dir)
    }

    override fun likePost(postId: String?, position: Int) {
        // A null post id makes like and unlike do nothing, so the view gets no callback for that
        // position.
        postId?.let { wallProvider.likePost(it, position) }
    }

    override fun unlikePost(postId: String?, position: Int) {
        postId?.let { wallProvider.unlikePost(it, position) }
    }

    override fun reportPost(postId: String) {
        wallProvider.reportPost(postId)
    }

    override fun deletePost(postId: String) {
        wallProvider.deletePost(postId)
    }

    override fun unSubscribe() {
        wallProvider.unSubscribe()
    }

    override fun onAllDataReceived() {
        // Only hides the loading indicator. Nothing in this class calls the view's onDataReceived.
        view.hideLoading()
    }

    override fun onAuthenticationError(error: String?) {
        view.onAuthenticationError(error)
    }

    override fun onError(error: String) {
        view.onError(error)
    }

    override fun onNoNetworkConnection() {
        view.onNoNetworkConnection()
    }

    override fun onPostLikedOrDisliked(position: Int) {
        view.onPostLikedOrDisliked(position)
    }

    override fun onPostLikedOrDislikedError(error: String?, position: Int) {
        view.onPostLikedOrDislikedError(error, position)
    }

    override fun onPostLikedOrDislikedNoNetworkError(position: Int) {
        view.onPostLikedOrDislikedNoNetworkError(position)
    }

    override fun onPostReported(message: String?) {
        // A null message is passed on as an empty string because the view's method takes a
        // non-null String.
        view.onPostReportedSuccess(message ?: "")
    }

    override fun onPostReportError(error: String) {
        view.onPostReportedError(error)
    }

    override fun onPostDeleted(deletePostResponse: DeletePostResponse) {
        view.onPostDeleted(deletePostResponse)
    }
}
