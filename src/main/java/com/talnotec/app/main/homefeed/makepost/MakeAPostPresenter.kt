/*
 * Creating and editing a post each come in two forms: a File, or a content Uri with a file name.
 * Both forms send the remaining multipart fields in partMap. The lower methods are the outcomes
 * reported back, including upload progress as current and max.
 */
package com.talnotec.app.main.homefeed.makepost

import android.net.Uri
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import okhttp3.RequestBody
import java.io.File

interface MakeAPostPresenter {
    fun setPost(file: File?, partMap: Map<String, RequestBody>)
    fun setPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>)
    fun modPost(file: File?, partMap: Map<String, RequestBody>)
    fun modPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>)
    fun deletePost(postId: String)
    fun cancelUpload()

    fun onAuthenticationError(error: String?)
    fun onError(error: String)
    fun onNoNetworkConnection()
    fun onPostCreated(setPostResponse: SetPostResponse)
    fun onPostDeleted(deletePostResponse: DeletePostResponse)
    fun onUploadProgress(current: Int, max: Int)
}
