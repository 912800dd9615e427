/*
 * The network side of making a post: create or edit from a File or from a Uri with a name, cancel
 * an upload, delete a post, and unsubscribe.
 */
package com.talnotec.app.main.homefeed.makepost

import android.net.Uri
import okhttp3.RequestBody
import java.io.File

interface MakeAPostProvider {
    fun setPost(file: File?, partMap: Map<String, RequestBody>)
    fun setPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>)
    fun modPost(file: File?, partMap: Map<String, RequestBody>)
    fun modPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>)
    fun cancelUpload()
    fun deletePost(postId: String)
    fun unSubscribe()
}
