/*
 * Wallet data access over ApiService with RxJava: the balance fetch, validation of in-app
 * purchases and lookup of the last payment platform each run on an IO thread, deliver on the main
 * thread, and report to the current WalletPresenter or to a caller's lambda. Every subscription
 * joins one CompositeSubscription so unSubscribe can cancel pending requests together. Failures
 * first pass through a shared logging action; the balance and payment requests then split them
 * into authentication errors, missing network and other errors.
 */
package com.talnotec.app.main.settings.wallet

import com.android.billingclient.api.Purchase
import com.talnotec.app.R
import com.talnotec.app.TAG
import com.talnotec.app.data.models.response.main.DataStringListResponse
import com.talnotec.app.data.models.response.wallet.WalletBalanceResponse
import com.talnotec.app.data.models.response.wallet.WalletPaymentResponse
import com.talnotec.app.talnoTecFormattedJson
import com.talnotec.app.isSubscription
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.subscriptions.Platform
import com.talnotec.app.main.subscriptions.PlatformUtils
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The presenter may be replaced or set to null at any time; every result goes through a safe call,
 * so responses arriving with no presenter are dropped.
 */
class WalletProviderImpl(var mWalletPresenter: WalletPresenter?) :
    WalletProvider {

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()
    /**
     * Attached with doOnError to every request, so each failure is logged and recorded in
     * Crashlytics before the observer handles it.
     */
    private val mThrowableAction1 = Action1<Throwable> {
        TalnoTecLogger.d(TAG, it.message)
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    override fun setWalletPresenter(presenter: WalletPresenter?) {
        mWalletPresenter = presenter
    }

    override fun getBalance(callback: (balance: Int, error: String?) -> Unit) {

        // The caller's callback hears only success; on failure just the presenter is told, either
        // with balance -1 and the error text or as an authentication error.
        val subscribe = mApiService.getBalance().subscribeOn(Schedulers.io())
            .doOnError(mThrowableAction1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<WalletBalanceResponse>() {

                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(
                        TAG, "Error while getting user balance", e
                    )
                    if (Utils.isUnauthorizedRequest(e))
                        mWalletPresenter?.onAuthenticationError(e.message)
                    else
                        mWalletPresenter?.onBalanceReceived(-1, Utils.errorMessage(e))
                }

                override fun onNoNetworkConnection() {
                    mWalletPresenter?.onNoNetworkConnection()
                }

                override fun onNext(walletBalanceResponse: WalletBalanceResponse) {
                    callback.invoke(walletBalanceResponse.balance, null)
                    mWalletPresenter?.onBalanceReceived(walletBalanceResponse.balance, null)
                }

                override fun onCompleted() {
                }
            })

        // Kept in the composite so unSubscribe can cancel it while still pending.
        mCompositeSubscription.add(subscribe)
    }

    override fun sendPurchase(purchase: Purchase) {

        // Without a presenter there is no context, so the purchase is dropped and nothing is sent.
        val context = mWalletPresenter?.provideContext() ?: return

        // Subscriptions are not sent to the server; the presenter is told at once with the
        // subscription message and no error.
        if (purchase.isSubscription(context)) {
            mWalletPresenter?.onPaymentValidationReceived(
                purchase, context.getString(R.string.subscription_purchased_message), null
            )
            return
        }

        val subscribe = mApiService.setInAppPayment(purchase.talnoTecFormattedJson)
            .subscribeOn(Schedulers.io())
            .doOnError(mThrowableAction1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<WalletPaymentResponse>() {

                override fun onCustomError(e: Throwable) {
                    // Falls back to a fixed message when the exception carries none; unauthorized
                    // requests go to the authentication handler instead of the payment result.
                    val error = e.message ?: "Error while validating payment"
                    TalnoTecLogger.w(TAG, error, e)
                    if (Utils.isUnauthorizedRequest(e))
                        mWalletPresenter?.onAuthenticationError(e.message)
                    else
                        mWalletPresenter?.onPaymentValidationReceived(purchase, error, e)
                }

                override fun onNoNetworkConnection() {
                    mWalletPresenter?.onNoNetworkConnection()
                }

                override fun onNext(walletPaymentResponse: WalletPaymentResponse) {
                    // The server's message wins; the default text is used only when msg is null.
                    val msg =
                        walletPaymentResponse.msg ?: "Your coins have been added to your wallet."
                    mWalletPresenter?.onPaymentValidationReceived(purchase, msg, null)
                }

                override fun onCompleted() {
                }
            })

        mCompositeSubscription.add(subscribe)
    }

    override fun getActiveSubscriptionPlatform(callback: (Platform) -> Unit) {

        val subscription = mApiService.getPastPaymentPlatforms()
            .subscribeOn(Schedulers.io())
            .doOnError(mThrowableAction1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomObserver<DataStringListResponse>() {
                override fun onCustomError(e: Throwable) {
                    PlatformUtils.playStore
                }

                // The platform reported is the one mapped from the final entry of the server's
                // list.
                override fun onNext(response: DataStringListResponse) {
                    val platforms = response.data

                    callback.invoke(PlatformUtils.getPlatform(platforms.last()))
                }

                override fun onCompleted() {}

                // Any error reaching onError yields the Play Store platform, so the caller still
                // gets a platform on failure.
                override fun onError(e: Throwable) {
                    callback.invoke(PlatformUtils.playStore)
                }
            })

        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear cancels all pending requests but, unlike unsubscribe, leaves the composite usable
        // for later calls.
        mCompositeSubscription.clear()
    }
}
