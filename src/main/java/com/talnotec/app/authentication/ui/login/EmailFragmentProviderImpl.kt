/*
 * Runs the email login and authorisation requests through ApiService for the login presenter. Each
 * request does its network work on the io scheduler and delivers results on the main thread. Login
 * results go to the EmailLoginStatus passed into each call, and authorisation results go to the
 * presenter held by the instance. Every subscription is collected so unSubscribe can cancel all
 * pending work at once.
 */
package com.talnotec.app.authentication.ui.login

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EmailFragmentProviderImpl : EmailFragmentProvider {
    private val TAG = EmailFragmentProviderImpl::class.java.simpleName
    private var mApiService: ApiService
    /**
     * Holds every in-flight request so unSubscribe can drop them together.
     */
    private var mCompositeSubscription: CompositeSubscription
    /**
     * This stays null when the no-argument constructor is used, so authorise results are then
     * discarded by the safe calls.
     */
    private var emailFragmentPresenter: EmailFragmentPresenter? = null

    constructor() {
        mCompositeSubscription = CompositeSubscription()
        mApiService = ApiService.Factory.create()
    }

    constructor(emailFragmentPresenter: EmailFragmentPresenter) {
        mCompositeSubscription = CompositeSubscription()
        mApiService = ApiService.Factory.create()
        this.emailFragmentPresenter = emailFragmentPresenter
    }

    override fun emailLogin(
        email: String,
        password: String,
        platform: String,
        apiKey: String,
        emailLoginStatus: EmailLoginStatus
    ) {
        // The service takes apiKey before password, unlike this method's parameter order.
        val subscription: Subscription = mApiService.emailLogin(email, apiKey, password, platform)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :
                CustomObserver<AuthenticationResponseContent>() {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "emailLogin onCompleted")
                }

                // Logs the failure, records it with Crashlytics, and reports the message, which
                // can be null, to the caller's status listener.
                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    emailLoginStatus.onFailedToLogin(e.message)
                }

                // Only a successful emission reaches the listener here, and onCompleted just logs.
                override fun onNext(authenticationResponseContent: AuthenticationResponseContent) {
                    emailLoginStatus.onEmailLoginSuccess(authenticationResponseContent)
                }

                override fun onNoNetworkConnection() {
                    emailLoginStatus.onNoNetworkConnection()
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun authorise() {
        // This uses a plain Observer, so there is no separate no-network callback; connectivity
        // failures also arrive in onError.
        val subscription: Subscription = mApiService.requestAuthorisation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AuthorizationResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "authorise onCompleted")
                }

                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    emailFragmentPresenter?.onAuthoriseError(e.message)
                }

                override fun onNext(authorizationResponse: AuthorizationResponse) {
                    emailFragmentPresenter?.onAuthoriseCompleted(authorizationResponse)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear unsubscribes and removes everything but leaves the composite usable, so later
        // emailLogin or authorise calls still get tracked.
        mCompositeSubscription.clear()
    }
}
