/*
 * Each call cancels the previous search before starting a new one, so only the latest prefix can
 * report. The outcome reaches the presenter on the main thread as a list, an empty result or a
 * failure.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Searches the users whose username starts with a prefix, to mention one of them.
 */
class UserMentionsProviderImpl(private val userMentionsPresenter: UserMentionsPresenter) {
    private val TAG = UserMentionsProviderImpl::class.java.simpleName
    private val mApiService = ApiService.Factory.create()
    private var mentionsSubscription: Subscription? = null

    fun findUserMentions(username: String?) {
        // Cancelling first also means that a null or blank input stops any pending search without
        // starting a new one.
        mentionsSubscription?.unsubscribe()
        mentionsSubscription = null
        // isNullOrBlank lets the compiler treat username as non-null for the request below.
        if (username.isNullOrBlank()) return

        mentionsSubscription = mApiService.getUsers(username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserMentionsResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "findUserMentions onCompleted")
                }

                override fun onError(e: Throwable) {
                    userMentionsPresenter.onFailedToRetrieveMentions(e)
                }

                override fun onNext(response: UserMentionsResponse) {
                    val users = response.data
                    // A null data list and an empty one both go to onEmptyMentionsResult.
                    // Otherwise the presenter gets a mutable copy of the list.
                    if (users.isNullOrEmpty()) {
                        userMentionsPresenter.onEmptyMentionsResult()
                    } else {
                        userMentionsPresenter.onMentionsResult(users.toMutableList())
                    }
                }
            })
    }
}
