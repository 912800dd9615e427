/*
 * Builds the upload requests that create or edit a wall post, sends delete requests, and reports
 * every result and upload progress back to the presenter. The public setPost and modPost overloads
 * build one multipart file part from either a File or a content Uri, using the shared NewPost
 * fileType to choose it. They then pass it to a private sender that uses the no-timeout service.
 * Each create or edit subscription replaces makeAPostRequest and joins the shared
 * CompositeSubscription, so cancelUpload or unSubscribe can drop it. The isCancelled flag links
 * cancelUpload with the progress body's onError callback, so that a cancelled upload is not shown
 * as an error.
 */
package com.talnotec.app.main.homefeed.makepost

import android.net.Uri

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.homefeed.ProgressRequestBody
import com.talnotec.app.main.homefeed.ProgressRequestBodyFile
import com.talnotec.app.main.homefeed.ProgressRequestBodyStream
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * isFan only selects the URL path segment used by every request.
 */
class MakeAPostProviderImpl(private val mMakeAPostPresenter: MakeAPostPresenter,
                            private val isFan: Boolean) : MakeAPostProvider, ProgressRequestBody.UploadCallbacks {

    private val TAG = MakeAPostProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()
    /**
     * Used only by the create and edit senders; deletePost goes through mApiService.
     */
    private val mApiServiceNoTimeouts: ApiService = ApiService.Factory.create(true)
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()
    /**
     * Latest create or edit subscription, kept so cancelUpload can remove it; null after a cancel.
     */
    private var makeAPostRequest: Subscription? = null

    /**
     * Set by cancelUpload and cleared by the next onError or the next send.
     */
    private var isCancelled: Boolean = false

    /**
     * For example, a fan instance posts to "fanwall", any other to "wall".
     */
    private val path: String
        get() = if (isFan) "fanwall" else "wall"

    override fun setPost(file: File?, partMap: Map<String, RequestBody>) {
        var body: MultipartBody.Part? = null
        // Only "photos[]" or "videos[]" produce a part; any other value, or null, leaves body null
        // and sends partMap alone.
        val fileType = NewPost.getInstance().fileType

        if (fileType == "photos[]") {
            // Passing this as the callback routes the body's progress, error and finish events to
            // the overrides at the end of the class.
            val fileBody = ProgressRequestBodyFile(file, this, "image/jpeg")
            body = MultipartBody.Part.createFormData("photos[]", file?.name, fileBody)
        } else if (fileType == "videos[]") {
            val fileBody = ProgressRequestBodyFile(file, this, "video/mp4")
            body = MultipartBody.Part.createFormData("videos[]", file?.name, fileBody)
        }
        setPost(body, partMap)
    }

    /**
     * A Uri carries no usable file name, so the caller supplies fileName for the part's filename.
     */
    override fun setPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        var body: MultipartBody.Part? = null
        val fileType = NewPost.getInstance().fileType

        if (fileType == "photos[]") {
            val fileBody = ProgressRequestBodyStream(fileUri, this, "image/jpeg")
            body = MultipartBody.Part.createFormData("photos[]", fileName, fileBody)
        } else if (fileType == "videos[]") {
            val fileBody = ProgressRequestBodyStream(fileUri, this, "video/mp4")
            body = MultipartBody.Part.createFormData("videos[]", fileName, fileBody)
        }
        setPost(body, partMap)
    }

    private fun setPost(body: MultipartBody.Part?, partMap: Map<String, RequestBody>) {
        // Reset first so a cancel left over from an earlier upload does not hide errors from this
        // one.
        isCancelled = false
        // The request runs on the io scheduler, and every observer callback arrives on the Android
        // main thread.
        makeAPostRequest = mApiServiceNoTimeouts.setPost(path, body, partMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<SetPostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "setPost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        // An unauthorized response goes to the presenter's authentication handler;
                        // all other errors are turned into a message by Utils.errorMessage.
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        } else {
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(setPostResponse: SetPostResponse) {
                        mMakeAPostPresenter.onPostCreated(setPostResponse)
                    }
                })
        // Joining the composite lets unSubscribe cancel this request as well.
        mCompositeSubscription.add(makeAPostRequest!!)
    }

    /**
     * Builds the part exactly as setPost(File) does, but sends it through modifyPost.
     */
    override fun modPost(file: File?, partMap: Map<String, RequestBody>) {
        var body: MultipartBody.Part? = null
        val fileType = NewPost.getInstance().fileType

        if (fileType == "photos[]") {
            val fileBody = ProgressRequestBodyFile(file, this, "image/jpeg")
            body = MultipartBody.Part.createFormData("photos[]", file?.name, fileBody)
        } else if (fileType == "videos[]") {
            val fileBody = ProgressRequestBodyFile(file, this, "video/mp4")
            body = MultipartBody.Part.createFormData("videos[]", file?.name, fileBody)
        }
        modifyPost(body, partMap)
    }

    override fun modPost(fileUri: Uri?, fileName: String?, partMap: Map<String, RequestBody>) {
        var body: MultipartBody.Part? = null
        val fileType = NewPost.getInstance().fileType

        if (fileType == "photos[]") {
            val fileBody = ProgressRequestBodyStream(fileUri, this, "image/jpeg")
            body = MultipartBody.Part.createFormData("photos[]", fileName, fileBody)
        } else if (fileType == "videos[]") {
            val fileBody = ProgressRequestBodyStream(fileUri, this, "video/mp4")
            body = MultipartBody.Part.createFormData("videos[]", fileName, fileBody)
        }
        modifyPost(body, partMap)
    }


    /**
     * The flag is set before the subscription is removed, so any error the progress body reports
     * afterwards is dropped in onError.
     */
    override fun cancelUpload() {
        isCancelled = true

        makeAPostRequest?.let {
            // CompositeSubscription.remove also unsubscribes, which cancels the running request.
            mCompositeSubscription.remove(it)
            makeAPostRequest = null
        }
    }

    /**
     * Same flow as setPost but calls the modPost endpoint; a successful edit is still reported
     * through onPostCreated.
     */
    private fun modifyPost(body: MultipartBody.Part?, partMap: Map<String, RequestBody>) {
        isCancelled = false
        makeAPostRequest = mApiServiceNoTimeouts.modPost(path, body, partMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<SetPostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "setPost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        } else {
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(setPostResponse: SetPostResponse) {
                        mMakeAPostPresenter.onPostCreated(setPostResponse)
                    }
                })
        mCompositeSubscription.add(makeAPostRequest!!)
    }

    /**
     * Delete is not stored in makeAPostRequest, so cancelUpload does not stop it; only unSubscribe
     * does.
     */
    override fun deletePost(postId: String) {
        mCompositeSubscription.add(mApiService.deletePost(path, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CustomObserver<DeletePostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deletePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            mMakeAPostPresenter.onAuthenticationError(throwable.message)
                        } else {
                            mMakeAPostPresenter.onError(Utils.errorMessage(throwable))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mMakeAPostPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(deletePostResponse: DeletePostResponse) {
                        mMakeAPostPresenter.onPostDeleted(deletePostResponse)
                    }
                }))
    }

    override fun unSubscribe() {
        // clear unsubscribes everything but leaves the composite usable for later requests.
        mCompositeSubscription.clear()
    }

    /**
     * Called by the progress request bodies while the file part is being written.
     */
    override fun onProgressUpdate(percentage: Int, length: Int) {
        mMakeAPostPresenter.onUploadProgress(percentage, length)
    }

    override fun onError(e: Exception) {
        // The flag is used up by one error: after a cancel, the first error is dropped and any
        // later one reaches the presenter.
        if (isCancelled) {
            isCancelled = false
            return
        }
        mMakeAPostPresenter.onError(Utils.errorMessage(e))
    }

    override fun onFinish(length: Int) {
        // Completion is reported through the same progress callback, with length passed in both
        // arguments.
        mMakeAPostPresenter.onUploadProgress(length, length)
    }

}
