/*
 * Runs the wall network calls (fetch a page of posts, like, unlike, report, delete) against the
 * ApiService endpoint picked by the subclass's path. The work runs on the IO scheduler and results
 * arrive on the main thread. Fetched pages do not go to the presenter directly: they are posted to
 * one of two shared LiveData holders in the companion object, and the presenter hears only about
 * completion, errors and per-action outcomes. Every subscription goes into one
 * CompositeSubscription, so unSubscribe cancels all pending calls together. In each call,
 * unauthorized errors go to onAuthenticationError and other errors go to a handler specific to
 * that call.
 */
package com.talnotec.app.main.wallbase

import androidx.lifecycle.MutableLiveData

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Subclasses supply only path; every callback in this class reports to the wallPresenter passed in
 * here.
 */
abstract class WallBaseProvider(private val wallPresenter: WallPresenter) : WallProvider {

    companion object {
        private const val TAG = "WallBaseProvider"
        /**
         * Lives in the companion object, so all provider instances and their observers share this
         * holder; only the exact path "wall" writes to it.
         */
        var postsListHomeWall = MutableLiveData<PostItemsResponse>()
        /**
         * Receives pages from any path other than "wall", with every post in them already marked
         * as a fan post.
         */
        var postsListFanWall = MutableLiveData<PostItemsResponse>()
    }

    /**
     * Sent as the first argument of every ApiService call; getPosts also compares it with "wall"
     * to choose which LiveData holder receives the page.
     */
    abstract val path: String
    /**
     * Kept apart from the composite so a later getPosts can find this fetch; in RxJava 1,
     * CompositeSubscription.remove also unsubscribes what it removes.
     */
    private var getPostsSubscription: Subscription? = null
    private val mApiService: ApiService = ApiService.create()
    /**
     * Collects the subscription of each request; clear() in unSubscribe cancels them but leaves
     * the composite usable for later calls.
     */
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun getPosts(lastId: String, dir: String) {
        // Cancels the previous fetch so its response cannot arrive after the newer one; paging
        // twice quickly leaves only the second request live.
        if (getPostsSubscription != null) {
            mCompositeSubscription.remove(getPostsSubscription)
            getPostsSubscription = null
        }
        getPostsSubscription = mApiService.getPosts(path, lastId, dir)
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribe(object : CustomObserver<PostItemsResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getPosts onCompleted")
                        wallPresenter.onAllDataReceived()
                    }


                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.e(TAG, throwable.message, throwable)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        // Unauthorized failures go to the authentication handler; otherwise the
                        // extracted message and R.string.something_went_wrong go to
                        // Utils.getErrorMessageOrDefault, with the application instance as
                        // context.
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            wallPresenter.onAuthenticationError(throwable.message)
                        } else {
                            wallPresenter.onError(
                                    Utils.getErrorMessageOrDefault(
                                            Utils.errorMessage(throwable),
                                            R.string.something_went_wrong,
                                            TalnoTecApp.getInstance()
                                    )
                            )
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onNoNetworkConnection()
                    }

                    override fun onNext(postItemsResponse: PostItemsResponse) {
                        // The match is exact, so any other path string, including a differently
                        // cased "wall", counts as the fan wall.
                        if (path == "wall") {
                            postsListHomeWall.postValue(null)
                            postsListHomeWall.postValue(postItemsResponse)
                        } else {
                            // Each post is flagged before publishing, so consumers of
                            // postsListFanWall get fanPost set on every item; an empty data list
                            // is published as an empty page.
                            for (post in postItemsResponse.data) {
                                post.fanPost = true
                            }
                            postsListFanWall.postValue(null)
                            postsListFanWall.postValue(postItemsResponse)
                        }
                    }
                })

        // Registered after subscribe returns so unSubscribe can cancel it; the field was assigned
        // just above.
        mCompositeSubscription.add(getPostsSubscription!!)
    }

    /**
     * position is never sent to the server; it is passed back to the presenter so it can update
     * that row on success or failure.
     */
    override fun likePost(postId: String, position: Int) {
        val subscription = mApiService.likePost(path, postId)
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribe(object : CustomObserver<MessageResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            wallPresenter.onAuthenticationError(throwable.message)
                        } else {
                            wallPresenter.onPostLikedOrDislikedError(throwable.message, position)
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onPostLikedOrDislikedNoNetworkError(position)
                    }

                    override fun onNext(response: MessageResponse) {
                        wallPresenter.onPostLikedOrDisliked(position)

                    }

                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Follows the likePost flow against the unlike endpoint and uses the same presenter callbacks,
     * so the callback alone does not tell the presenter whether it was a like or an unlike.
     */
    override fun unlikePost(postId: String, position: Int) {
        val subscription = mApiService.unlikePost(path, postId)
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribe(object : CustomObserver<MessageResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            wallPresenter.onAuthenticationError(throwable.message)
                        } else {
                            wallPresenter.onPostLikedOrDislikedError(throwable.message, position)
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onPostLikedOrDislikedNoNetworkError(position)
                    }


                    override fun onNext(response: MessageResponse) {
                        wallPresenter.onPostLikedOrDisliked(position)
                    }

                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * On success the server's message from the report response goes to the presenter; errors go
     * through Utils.errorMessage without the fallback string that getPosts uses.
     */
    override fun reportPost(postId: String) {
        val subscription = mApiService.reportPost(path, postId)
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .subscribe(object : CustomObserver<ReportPostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        if (Utils.isUnauthorizedRequest(throwable)) {
                            wallPresenter.onAuthenticationError(throwable.message)
                        } else {
                            wallPresenter.onPostReportError(Utils.errorMessage(throwable))
                        }
                    }

                    override fun onNoNetworkConnection() {

                    }

                    override fun onNext(reportResponse: ReportPostResponse) {
                        wallPresenter.onPostReported(reportResponse.message)
                    }

                })
        mCompositeSubscription.add(subscription)
    }

    override fun deletePost(postId: String) {
        // observeOn comes before subscribeOn here, but in RxJava the position of subscribeOn does
        // not matter, so the request still runs on IO and results still arrive on the main thread.
        val subscription = mApiService.deletePost(path, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())!!
                .subscribe(object : CustomObserver<DeletePostResponse>() {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "deletePost onCompleted")
                    }

                    override fun onCustomError(throwable: Throwable) {
                        TalnoTecLogger.d(TAG, throwable.message)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                        when {
                            Utils.isUnauthorizedRequest(throwable) -> {
                                wallPresenter.onAuthenticationError(throwable.message)
                            }
                            else -> {
                                wallPresenter.onError(Utils.errorMessage(throwable))
                            }
                        }
                    }

                    override fun onNoNetworkConnection() {
                        wallPresenter.onNoNetworkConnection()
                    }


                    override fun onNext(response: DeletePostResponse) {
                        // The whole response object goes to the presenter, not only a message.
                        wallPresenter.onPostDeleted(response)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    /**
     * Cancels every pending request, including the current fetch. getPostsSubscription keeps its
     * old handle, and removing that handle in the next getPosts has no effect.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
