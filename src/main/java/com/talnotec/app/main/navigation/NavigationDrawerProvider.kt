/*
 * Fetches the environment on the IO scheduler and passes the response or error to the callback on
 * the main thread. Each request joins one composite, so unSubscribe cancels all pending ones while
 * the provider stays usable.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.data.models.response.main.EnvironmentResponse
import com.talnotec.app.network.ApiService
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class NavigationDrawerProvider {
    private val apiService = ApiService.create()
    private val compositeSubscription = CompositeSubscription()

    fun getEnvironment(callback: EnvironmentFetchResult) {
        val subscription = apiService.getEnvironment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onSuccess(it) }, { callback.onError(it) })
        compositeSubscription.add(subscription)
    }

    fun unSubscribe() {
        compositeSubscription.clear()
    }

    interface EnvironmentFetchResult {
        fun onSuccess(response: EnvironmentResponse)
        fun onError(error: Throwable)
    }
}
