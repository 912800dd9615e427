/*
 * Sends the set-viewer and unset-viewer requests on the IO scheduler and delivers their results on
 * the main thread, through closure classes that wrap the caller's callback. Both subscriptions go
 * into one composite, so unSubscribe cancels whichever requests are still running.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.ApiService
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ExoPlayerProviderImpl : ExoPlayerProvider {

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()

    override fun setViewer(callback: ProviderResponse.ActionCallback<SetViewerSuccessResponse>) {
        val subscription = mApiService.setViewer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExoPlayerProviderImplSetViewerSubscriptionClosure(callback))
        mCompositeSubscription.add(subscription)
    }

    override fun unsetViewer(callback: ProviderResponse.ActionCallback<UnsetViewerSuccessResponse>) {
        val subscription = mApiService.unsetViewer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExoPlayerProviderImplUnsetViewerSubscriptionClosure(callback))
        mCompositeSubscription.add(subscription)
    }

    /**
     * clear() unsubscribes every pending request but, unlike unsubscribe(), keeps the composite
     * usable, so the provider still accepts new requests afterwards.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
