/*
 * Loads the live archive list on an IO thread and reports the list or an error text to the
 * presenter on the main thread. Each request's subscription is kept in a CompositeSubscription, so
 * unSubscribe cancels any request still pending.
 */
package com.talnotec.app.main.livearchive

import com.talnotec.app.data.models.response.live.LiveArchivesResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.network.OnRxPresenterListener
import com.talnotec.app.utility.Utils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveArchivesProviderImpl(private val liveArchivesPresenter: LiveArchivesPresenter) : OnRxPresenterListener {

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()

    fun getLiveArchives() {
        val subscription = mApiService.getLiveArchives()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<LiveArchivesResponse>() {
                override fun onCompleted() {
                }

                override fun onCustomError(e: Throwable) {
                    liveArchivesPresenter.onLiveArchivesError(Utils.errorMessage(e))
                }

                override fun onNext(response: LiveArchivesResponse) {
                    // A null data field is reported as an empty list, so the presenter never
                    // receives null.
                    liveArchivesPresenter.onLiveArchivesReceived(response.data ?: emptyList())
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable, so getLiveArchives still works
        // after unSubscribe.
        mCompositeSubscription.clear()
    }
}
