/*
 * Sends the artist's start, end and abort stream requests to the API and hands each response or
 * error to the caller's callback on the Android main thread. All three go through one private
 * subscribe helper, which runs the request on the IO scheduler and adds its subscription to one
 * composite. unSubscribe can therefore cancel every pending request at once.
 */
package com.talnotec.app.main.livestream.artist

import com.talnotec.app.data.models.response.live.LiveStreamResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.network.OnRxPresenterListener
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveStreamingProviderImpl : OnRxPresenterListener {

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()

    fun initStream(startInSeconds: Int, callback: ProviderResponse.ActionCallback<LiveStreamResponse>) {
        subscribe(mApiService.initStream(startInSeconds), callback)
    }

    fun endStream(callback: ProviderResponse.ActionCallback<LiveStreamResponse>) {
        subscribe(mApiService.endStream(), callback)
    }

    fun abortStream(callback: ProviderResponse.ActionCallback<LiveStreamResponse>) {
        subscribe(mApiService.abortStream(), callback)
    }

    private fun subscribe(request: Observable<LiveStreamResponse>, callback: ProviderResponse.ActionCallback<LiveStreamResponse>) {
        val subscription = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<LiveStreamResponse>() {
                override fun onCompleted() {
                }

                // Errors reach the callback through CustomObserver's onCustomError, and
                // onCompleted does nothing, so the callback hears only onResult or onError.
                override fun onCustomError(e: Throwable) {
                    callback.onError(e)
                }

                override fun onNext(response: LiveStreamResponse) {
                    callback.onResult(response)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear() unsubscribes every held subscription but leaves the composite open, so later
        // initStream, endStream or abortStream calls still work.
        mCompositeSubscription.clear()
    }
}
