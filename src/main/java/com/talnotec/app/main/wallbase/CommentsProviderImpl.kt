/*
 * Sends the comment-screen network requests (loading a post and its comments, posting, deleting,
 * liking, unliking and reporting comments and posts, and looking up users to mention) and relays
 * each result to the CommentsPresenter given in the constructor. Each method builds an ApiService
 * call that runs on the io scheduler, delivers its result on the Android main thread, and adds its
 * subscription to one shared CompositeSubscription, so unSubscribe can cancel whatever is still
 * running. Every request except the user lookup takes the subclass-supplied path as its first
 * argument. The methods built on CustomObserver send unauthorized errors to onAuthenticationError.
 * The others report failures through a callback specific to the operation, except reportComment,
 * which only logs them.
 */
package com.talnotec.app.main.wallbase

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.IdResponse
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.CommentsPresenter
import com.talnotec.app.main.comments.CommentsProvider
import com.talnotec.app.main.comments.MentionsProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.network.RetrofitException
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Its only abstract member is path, so a subclass chooses the endpoint prefix while all the
 * request handling here is shared.
 */
abstract class CommentsProviderImpl(private val mCommentsPresenter: CommentsPresenter) :
    CommentsProvider {
    private val TAG = CommentsProviderImpl::class.java.simpleName
    private val mApiService = ApiService.Factory.create()
    /**
     * Holds every in-flight request so they can be cancelled together. It is cleared rather than
     * unsubscribed, so it keeps accepting new requests afterwards.
     */
    private val mCompositeSubscription = CompositeSubscription()
    /**
     * The current mention lookup, kept apart so a newer prefix can cancel just this request
     * without touching the others in the composite.
     */
    var mentionsResponseSubscription: Subscription? = null

    /**
     * Shared doOnError side effect: it logs the message and records the throwable in Crashlytics
     * before the observer's own error handling runs. Where it is chained before observeOn it runs
     * on the io thread; where it comes after, it runs on the main thread.
     */
    private val logToCrashlytics = Action1<Throwable> {
        TalnoTecLogger.d(TAG, it.message)
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    override fun getPost(postId: String) {
        // subscribeOn moves the request onto the io scheduler, and observeOn makes the observer
        // methods below run on the main thread, where the presenter is called.
        val postGetSubscription = mApiService.getPost(path, postId)
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<PostItemResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getPost onCompleted")
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d("Comments provider", e.message)
                    // Checked before the generic message, so a rejected session is handled as an
                    // authentication problem rather than shown as an ordinary post error.
                    if (Utils.isUnauthorizedRequest(e)) {
                        mCommentsPresenter.onAuthenticationError(e.message)
                    } else {
                        mCommentsPresenter.onPostError(Utils.errorMessage(e))
                    }
                }

                override fun onNext(t: PostItemResponse) {
                    mCommentsPresenter.onPostReceived(t)
                }

                // CustomObserver's no-connection case is passed straight to the presenter instead
                // of going through onPostError.
                override fun onNoNetworkConnection() {
                    mCommentsPresenter.onNoNetworkConnection()
                }
            })
        mCompositeSubscription.add(postGetSubscription)
    }

    /**
     * The mentioned ids are converted to an array for the API call, and an empty list sends an
     * empty array. Success hands the IdResponse to the presenter, and any failure becomes one
     * message for onCommentSentError.
     */
    override fun sendComment(postId: String, message: String, mentionedUsersIds: List<String>) {
        val getCommentsSubscription = mApiService.setComment(
            path,
            postId,
            message,
            mentionedUsersIds.toTypedArray()
        )
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<IdResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "sendComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    mCommentsPresenter.onCommentSentError(Utils.errorMessage(e))
                }

                override fun onNext(response: IdResponse) {
                    mCommentsPresenter.onCommentSent(response)
                }
            })

        mCompositeSubscription.add(getCommentsSubscription)
    }

    /**
     * postId, lastId and dir go to the API unchanged, and the response is handed to
     * onCommentsReceived as a whole.
     */
    override fun getComments(postId: String, lastId: String, dir: String) {
        val getCommentsSubscription = mApiService.getComments(path, postId, lastId, dir)
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<CommentItemsResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getComments onCompleted")
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.e(TAG, e.message, e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (Utils.isUnauthorizedRequest(e)) {
                        mCommentsPresenter.onAuthenticationError(e.message)
                    } else {
                        // Passes the app instance and the something_went_wrong resource so Utils
                        // can supply that text when it picks the message to show.
                        mCommentsPresenter.onError(
                            Utils.getErrorMessageOrDefault(
                                Utils.errorMessage(e),
                                R.string.something_went_wrong,
                                TalnoTecApp.getInstance()
                            )
                        )
                    }
                }

                // Overrides onError directly as well as onCustomError. This branch reports only
                // RetrofitException failures and passes the HTTP status along: a 404 reply passes
                // 404, and a RetrofitException with no response passes -1. Other throwables reach
                // no presenter callback here.
                override fun onError(e: Throwable) {
                    if (e is RetrofitException) {
                        val httpCode =
                            e.response?.let { response -> response.code() } ?: -1
                        mCommentsPresenter.onGetCommentsError(Utils.errorMessage(e), httpCode)
                    }
                }

                override fun onNext(t: CommentItemsResponse) {
                    mCommentsPresenter.onCommentsReceived(t)
                }
            })
        mCompositeSubscription.add(getCommentsSubscription)
    }

    /**
     * Cancels any earlier lookup first, so when the user types "al" and then "ali", only the "ali"
     * results can reach a callback. A null or blank prefix stops right after the cancel, leaving
     * no pending lookup and never invoking the callback.
     */
    override fun findUserMentions(usernamePrefix: String?, callback: MentionsProviderResponse) {
        mentionsResponseSubscription?.apply {
            // Removing a subscription from a CompositeSubscription also unsubscribes it, which is
            // what stops the stale request.
            mCompositeSubscription.remove(this)
            mentionsResponseSubscription = null
        }
        if (usernamePrefix.isNullOrBlank()) return

        mentionsResponseSubscription = mApiService.getUsers(usernamePrefix)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(logToCrashlytics)
            .subscribe(UserMentionsObserver(callback))
        mentionsResponseSubscription?.apply {
            mCompositeSubscription.add(this)
        }

    }

    /**
     * position is never sent to the server. It is handed back with the response so the presenter
     * can match the result to the item it refers to.
     */
    override fun deleteComment(commentId: String, position: Int) {
        val deleteCommentSubscription = mApiService.deleteComment(path, commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(logToCrashlytics)
            .subscribe(object : Observer<MessageResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "deleteComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    mCommentsPresenter.onError(Utils.errorMessage(e))
                }

                override fun onNext(messageResponse: MessageResponse) {
                    mCommentsPresenter.onCommentDeleted(messageResponse, position)
                }
            })
        mCompositeSubscription.add(deleteCommentSubscription)
    }

    override fun deletePost(postId: String) {
        // Unlike most methods here, no doOnError is chained. The failure is logged and recorded to
        // Crashlytics inside onCustomError instead.
        val postDeleteSubscription = mApiService.deletePost(path, postId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CustomObserver<DeletePostResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "deletePost onCompleted")
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    if (Utils.isUnauthorizedRequest(e)) {
                        mCommentsPresenter.onAuthenticationError(e.message)
                    } else {
                        mCommentsPresenter.onError(Utils.errorMessage(e))
                    }
                }

                override fun onNext(response: DeletePostResponse) {
                    mCommentsPresenter.onPostDeleted(response)
                }

                // Forwarded to the presenter, just as in getPost.
                override fun onNoNetworkConnection() {
                    mCommentsPresenter.onNoNetworkConnection()
                }
            })

        mCompositeSubscription.add(postDeleteSubscription)
    }

    /**
     * A failure reaches only logToCrashlytics, so the presenter hears about success alone.
     */
    override fun reportComment(commentId: String) {
        val reportCommentSubscription = mApiService.reportComment(path, commentId)
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MessageResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "reportComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    //Noop
                }

                override fun onNext(t: MessageResponse) {
                    mCommentsPresenter.onCommentReported(t)
                }
            })
        mCompositeSubscription.add(reportCommentSubscription)
    }

    /**
     * Shares its presenter callbacks with unlikeComment, so the presenter gets the same
     * message-and-position pair for both. Errors pass the raw exception message rather than
     * Utils.errorMessage.
     */
    override fun likeComment(commentId: String, position: Int) {
        val likeCommentSubscription = mApiService.likeComment(path, commentId)
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MessageResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "likeComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    mCommentsPresenter.onLikeCommentInteractionError(e.message, position)
                }

                override fun onNext(t: MessageResponse) {
                    mCommentsPresenter.onLikeCommentInteraction(t.message, position)
                }
            })
        mCompositeSubscription.add(likeCommentSubscription)
    }

    /**
     * Mirror of likeComment against the unlike endpoint. The position is carried through unchanged
     * to both the success and error callbacks.
     */
    override fun unlikeComment(commentId: String, position: Int) {
        val unlikeCommentSubscription = mApiService.unlikeComment(path, commentId)
            .subscribeOn(Schedulers.io())
            .doOnError(logToCrashlytics)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MessageResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "unlikeComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    mCommentsPresenter.onLikeCommentInteractionError(e.message, position)
                }

                override fun onNext(t: MessageResponse) {
                    mCommentsPresenter.onLikeCommentInteraction(t.message, position)
                }
            })
        mCompositeSubscription.add(unlikeCommentSubscription)
    }

    /**
     * Shares onLikePostInteraction and onLikePostError with unlikePost. The position is passed
     * back so the presenter can tell which post the reply belongs to.
     */
    override fun likePost(postId: String, position: Int) {
        val likePostSubscription = mApiService.likePost(path, postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(logToCrashlytics)
            .subscribe(
                object : Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "likePost onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mCommentsPresenter.onLikePostError(e.message, position)
                    }

                    override fun onNext(t: MessageResponse) {
                        mCommentsPresenter.onLikePostInteraction(t.message, position)
                    }
                }
            )
        mCompositeSubscription.add(likePostSubscription)
    }

    override fun unlikePost(postId: String, position: Int) {
        val unlikeSubscription = mApiService.unlikePost(path, postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(logToCrashlytics)
            .subscribe(object : Observer<MessageResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "unlikePost")
                }

                override fun onError(e: Throwable) {
                    mCommentsPresenter.onLikePostError(e.message, position)
                }

                override fun onNext(t: MessageResponse) {
                    mCommentsPresenter.onLikePostInteraction(t.message, position)
                }
            })
        mCompositeSubscription.add(unlikeSubscription)
    }

    /**
     * No doOnError and no Crashlytics record here. Unauthorized errors go to onAuthenticationError
     * and other failures to onPostReportError, and only the message text of a success is
     * forwarded.
     */
    override fun reportPost(postId: String) {
        val reportCommentSubscription = mApiService.reportPost(path, postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<ReportPostResponse>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "unlikePost onCompleted")
                }

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    if (Utils.isUnauthorizedRequest(e)) {
                        mCommentsPresenter.onAuthenticationError(e.message)
                    } else {
                        mCommentsPresenter.onPostReportError(Utils.errorMessage(e))
                    }
                }

                override fun onNext(response: ReportPostResponse) {
                    mCommentsPresenter.onPostReported(response.message)
                }

                override fun onNoNetworkConnection() {
                    //noop
                }
            })
        mCompositeSubscription.add(reportCommentSubscription)
    }

    /**
     * Call when the screen goes away. clear() unsubscribes every tracked request, including a
     * pending mention lookup, so their observers get no further events, yet later calls can still
     * add new requests.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

    /**
     * Read at call time by each request method except findUserMentions. It is never read during
     * construction, so a subclass may compute it from its own fields.
     */
    abstract val path: String
}
