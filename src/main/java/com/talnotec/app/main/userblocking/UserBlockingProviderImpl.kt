/*
 * Sends block and unblock requests for a user through the API on an IO thread and reports each
 * result to the presenter given at construction, on the Android main thread. A failure first
 * passes through the shared error action, which logs and records it, and then reaches the
 * observer, which hands the presenter the user ID and the text from Utils.errorMessage. All
 * request subscriptions are held in one composite so that unSubscribe can cancel every pending
 * call at once.
 */
package com.talnotec.app.main.userblocking

import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.mentions.UserMentionsProviderImpl
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class UserBlockingProviderImpl (private val userBlockingPresenter: UserBlockingPresenter): UserBlockingProvider {

    private val TAG: String = UserMentionsProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()
    /**
     * Each blockUser or unblockUser call adds its subscription here; clear() cancels them all but
     * leaves the composite open, so new requests still work after unSubscribe.
     */
    private val mCompositeSubscription = CompositeSubscription()

   /**
    * Attached with doOnError, so it runs before the observer's onError and every failed request is
    * logged and reported to Crashlytics before the presenter is told.
    */
   private val mThrowableAction1 = Action1<Throwable> { e ->
        TalnoTecLogger.d(TAG, e.message)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun blockUser(userId: String) {
        mCompositeSubscription.add(mApiService.blockUser(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(mThrowableAction1)
                .subscribe(object: Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "user with ID=$userId blocked")
                    }

                    override fun onError(e: Throwable) {
                            userBlockingPresenter.onFailedToBlockUser(userId, Utils.errorMessage(e))
                    }

                    // Success is reported as soon as a response arrives, not on completion;
                    // onCompleted only writes a log line.
                    override fun onNext(response: MessageResponse) {
                        userBlockingPresenter.onUserSuccessfullyBlocked(userId)
                    }
                }))
    }

    override fun unblockUser(userId: String) {
        mCompositeSubscription.add(mApiService.unblockUser(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(mThrowableAction1)
                .subscribe(object: Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "user with ID=$userId unblocked")
                    }

                    override fun onError(e: Throwable) {
                        userBlockingPresenter.onFailedToUnblockUser(userId,Utils.errorMessage(e))
                    }

                    override fun onNext(response: MessageResponse) {
                        userBlockingPresenter.onUserSuccessfullyUnblocked(userId)
                    }
                }))
    }

    override fun unSubscribe() {
        // Uses clear() rather than unsubscribe(), so this provider can be reused for later
        // requests.
        mCompositeSubscription.clear()
    }

}
