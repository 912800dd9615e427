/*
 * Creates its own MakeAPostProviderImpl, passing itself as the listener and the fan flag. It shows
 * upload progress before each create or edit and hides it on every reported outcome except
 * deletion and progress. Requests go to the provider, and results come back through the overrides
 * below to the view.
 */
package com.talnotec.app.main.homefeed.makepost

import android.net.Uri
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import okhttp3.RequestBody
import java.io.File

class MakeAPostPresenterImpl(private val view: MakeAPostView, isFan: Boolean) : MakeAPostPresenter {

    /**
     * The provider receives this presenter, so its results arrive in the override methods below.
     */
    private val provider: MakeAPostProvider = MakeAPostProviderImpl(this, isFan)

    override fun setPost(file: File?, partMap: Map<String, RequestBody>) {
        view.showUploadingProgress()
        provider.setPost(file, partMap)
    }

    override fun setPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        view.showUploadingProgress()
        provider.setPost(fileUri, fileName, partMap)
    }

    override fun modPost(file: File?, partMap: Map<String, RequestBody>) {
        view.showUploadingProgress()
        provider.modPost(file, partMap)
    }

    override fun modPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        view.showUploadingProgress()
        provider.modPost(fileUri, fileName, partMap)
    }

    /**
     * Deletion shows no progress, and onPostDeleted does not hide any either.
     */
    override fun deletePost(postId: String) {
        provider.deletePost(postId)
    }

    override fun cancelUpload() {
        provider.cancelUpload()
    }

    override fun onAuthenticationError(error: String?) {
        view.hideProgress()
        // An authentication error is shown as an ordinary error, with a null message becoming an
        // empty string.
        view.onError(error ?: "")
    }

    override fun onError(error: String) {
        view.hideProgress()
        view.onError(error)
    }

    override fun onNoNetworkConnection() {
        view.hideProgress()
        view.onNoNetworkConnection()
    }

    override fun onPostCreated(setPostResponse: SetPostResponse) {
        view.hideProgress()
        view.onPostCreated(setPostResponse)
    }

    override fun onPostDeleted(deletePostResponse: DeletePostResponse) {
        view.onPostDeleted(deletePostResponse)
    }

    /**
     * Passed straight through; progress stays visible until an outcome callback hides it.
     */
    override fun onUploadProgress(current: Int, max: Int) {
        view.onUploadProgress(current, max)
    }
}
