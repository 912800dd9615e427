/*
 * Fetches gigs and sends gig emails through ApiService. Each call runs on the IO scheduler and
 * delivers its result or error to an ActionCallback on the main thread.
 */
package com.talnotec.app.main.gigs

import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.gigs.GigItemResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class GigsProvider {

    interface ActionCallback<T> {
        fun onResult(result: T)
        fun onError(throwable: Throwable)
    }

    private val TAG = GigsProvider::class.java.simpleName
    private val apiService: ApiService = ApiService.Factory.create()
    /**
     * Tracks running requests; clear cancels them but, unlike unsubscribe, still accepts new ones,
     * so the provider stays usable.
     */
    private val compositeSubscription = CompositeSubscription()

    fun getGigs(callback: ActionCallback<List<GigItemResponse>>) {
        request(apiService.getGigs(), callback)
    }

    fun sendEmail(gigId: String, callback: ActionCallback<MessageResponse>) {
        request(apiService.sendGigEmail(gigId), callback)
    }

    fun unSubscribe() {
        // Callbacks for requests still pending won't fire after this.
        compositeSubscription.clear()
    }

    private fun <T> request(observable: Observable<T>, callback: ActionCallback<T>) {
        compositeSubscription.add(observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<T> {
                // Results arrive through onNext alone, so completion needs no action.
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    // Every failure is logged with its stack trace before the callback hears of
                    // it.
                    TalnoTecLogger.e(TAG, e.localizedMessage, e)
                    callback.onError(e)
                }

                override fun onNext(result: T) {
                    callback.onResult(result)
                }
            }))
    }
}
