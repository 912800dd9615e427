/*
 * Posts live comments through the API service and reports the outcome to the presenter. Each
 * request runs on the IO scheduler and delivers its result on the main thread. Its subscription is
 * added to one shared composite, so unSubscribe cancels all pending posts together. Errors are
 * logged and sent to Crashlytics before the observer hands a user-facing message to the presenter.
 */
package com.talnotec.app.main.livestream

import com.talnotec.app.data.models.response.live.LiveCommentResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveCommentsProviderImpl(private val commentsPresenter: LiveCommentPresenter) : LiveCommentProvider {
    private val TAG: String = LiveCommentsProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()
    private val mThrowableAction1 = Action1<Throwable> { error ->
        TalnoTecLogger.d(TAG, error.message)
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    override fun unSubscribe() {
        // clear() unsubscribes pending requests but keeps the composite usable, so later posts
        // still work after this call.
        mCompositeSubscription.clear()
    }

    override fun postLiveComment(message: String, mentionedUsersIds: List<String>, giftId: Int?) {
        // Mentioned ids become an array for the API call, and a null giftId is passed through
        // unchanged.
        val subscription = mApiService.setLiveComment(message, mentionedUsersIds.map { it }.toTypedArray(), giftId)
            .subscribeOn(Schedulers.io())
            .doOnError(mThrowableAction1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<LiveCommentResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "postLiveComment onCompleted")
                }

                override fun onError(e: Throwable) {
                    commentsPresenter.onLiveCommentPostingSentError(Utils.errorMessage(e))
                }

                override fun onNext(response: LiveCommentResponse) {
                    // Only the response's success flag reaches the presenter.
                    commentsPresenter.onLiveCommentPosted(response.isSuccess)
                }
            })
        mCompositeSubscription.add(subscription)
    }

}
