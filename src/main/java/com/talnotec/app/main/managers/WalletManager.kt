/*
 * Coordinates in-app billing and the wallet in one singleton. It owns a BillingProvider, created
 * on the first initBillingHelper call, and forwards that provider's events to the current
 * WalletPresenter. A WalletProvider handles the server calls for balance, purchase submission and
 * the subscription platform. isPurchasing marks a purchase flow in progress: it is set by
 * purchaseConsumable and purchaseSubscription, and cleared by consumePurchase,
 * failedToValidatePayment or a purchase error. While it is set, re-initialising skips the query
 * for existing purchases. Purchased items are passed to the presenter, and pending ones to
 * purchaseProductCallback.
 */
package com.talnotec.app.main.managers

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.getTAG
import com.talnotec.app.isSubscription
import com.talnotec.app.main.billing.BillingListener
import com.talnotec.app.main.billing.BillingProvider
import com.talnotec.app.main.billing.BillingUpdatesListener
import com.talnotec.app.main.billing.IapResponse
import com.talnotec.app.main.settings.wallet.WalletPresenter
import com.talnotec.app.main.settings.wallet.WalletProvider
import com.talnotec.app.main.settings.wallet.WalletProviderImpl
import com.talnotec.app.main.subscriptions.Platform
import com.talnotec.app.main.subscriptions.Subscription
import com.talnotec.app.sharedpreferences.PersistedPreferences

object WalletManager {

    private var isPurchasing = false
    /**
     * Read when billing setup finishes, or on re-initialisation, to decide whether to request the
     * product list.
     */
    var fetchProductsAfterSetup = false

    var billingProvider: BillingProvider? = null
        private set

    /**
     * Within this object it is invoked only for pending purchases, with the price, error and
     * listener all null.
     */
    var purchaseProductCallback: ((purchase: Purchase?, priceString: String?, error: Throwable?, negativeBtnListener: DialogInterface.OnClickListener?) -> Unit)? = null

    /**
     * Last balance fetched from the server; it is left unchanged when the fetch fails.
     */
    var balance = 0
        private set

    var presenter: WalletPresenter? = null
        set(value) {
            field = value
            // Keeps the provider's presenter in step with this one, including when the presenter
            // is set to null.
            provider.setWalletPresenter(value)
        }

    val provider: WalletProvider = WalletProviderImpl(null)
    /**
     * Fixed gift catalogue; giftWith looks up entries by giftId.
     */
    val availableGifts = listOf(
            Gift("Yeah Baby", 25, R.raw.yeah_baby, 0),
            Gift("Super Like", 50, R.raw.super_like, 1),
            Gift("Rock N Roll", 100, R.raw.rock_n_roll, 2),
            Gift("Smile", 150, R.raw.smile, 3),
            Gift("Thumbs Up", 250, R.raw.thumbs_up, 4),
            Gift("High Five", 500, R.raw.high_five, 5),
            Gift("Disco Fever", 1000, R.raw.disco_fever, 6),
            Gift("Woooo!", 2500, R.raw.woooo, 7)
    )

    fun getBalanceFromServer(callback: ((balance: Int) -> Unit)?) {
        // On error the callback is never invoked, so callers get no signal that the fetch failed.
        provider.getBalance { balance_, error ->
            if (error == null) {
                balance = balance_
                callback?.invoke(balance_)
            }
        }
    }

    fun initBillingHelper(activity: Activity, purchaseProductCallback: (purchase: Purchase?, priceString: String?, error: Throwable?, negativeBtnListener: DialogInterface.OnClickListener?) -> Unit, fetchProductsAfterSetup: Boolean) {
        this.fetchProductsAfterSetup = fetchProductsAfterSetup
        this.purchaseProductCallback = purchaseProductCallback

        // Only the first call creates the provider and starts setup. Setup completes
        // asynchronously, and inAppPurchaseListener then runs the purchase and product queries.
        if (billingProvider == null) {
            billingProvider = BillingProvider()

            billingProvider?.setupBillingManager(activity, inAppPurchaseListener)
            billingProvider?.setBillingListener(billingListener)

            Log.d(getTAG(), "initBillingHelper: Initialized Billing Provider!")
        } else {
            // Later calls only rebind the activity and run the queries directly, because setup has
            // already happened.
            billingProvider?.setActivity(activity)

            if (fetchProductsAfterSetup) {
                billingProvider?.requestInAppPurchases()
            }
            // Skips re-querying existing purchases while a purchase flow is still open.
            if (!isPurchasing) {
                billingProvider?.queryPurchases(BillingClient.SkuType.INAPP)
            }
        }
    }

    private val inAppPurchaseListener = object : BillingUpdatesListener {
        override fun onBillingClientSetupFinished() {
            billingProvider?.queryPurchases(BillingClient.SkuType.INAPP)

            if (fetchProductsAfterSetup) {
                billingProvider?.requestInAppPurchases()
            }
        }

        override fun onServiceRestarted() {
            Log.w(getTAG(), "onServiceRestarted: Billing service restarted")
        }

        override fun onPurchasesUpdated(purchases: List<Purchase>) {
            // The presenter is passed as a Context only if it is one; otherwise null is passed.
            PersistedPreferences.getInstance().removeCancelledPurchaseIds(presenter as? Context, purchases)

            for (purchase in purchases) {
                // Purchase states not listed here are ignored.
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        Log.d(getTAG(), "onPurchasesUpdated: '${purchase.orderId}' Purchase state is Purchased! Sending it to backend...")
                        presenter?.onPurchaseUpdated(purchase)
                    }

                    Purchase.PurchaseState.PENDING -> {
                        Log.d(getTAG(), "onPurchasesUpdated: '${purchase.orderId}' Purchase state is Pending. Ignoring it until its completed.")
                        purchaseProductCallback?.invoke(purchase, null, null, null)
                    }

                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                        Log.d(getTAG(), "onPurchasesUpdated: '${purchase.orderId}' Purchase state is Unspecified.")
                    }
                }
            }
        }

        override fun errorProcessingPurchase(iapResponse: IapResponse) {
            presenter?.setLoadingIndicator(false, 0L)

            when (iapResponse) {
                IapResponse.ITEM_ALREADY_OWNED -> presenter?.showErrorDialog(R.string.inapp_purchase_pending_message)
                // A user cancel shows no dialog, but the loading indicator is still hidden and
                // isPurchasing is still cleared.
                IapResponse.USER_CANCELED -> { }
                else -> presenter?.showErrorDialog(R.string.unable_to_process_subscription)
            }

            isPurchasing = false
        }

        override fun onBillingClientSetupFailed(errorMesage: String) {
            Log.e(getTAG(), "onBillingClientSetupFailed: Failed to setup Billing Client: $errorMesage")
            presenter?.showErrorDialog(errorMesage)
            presenter?.setLoadingIndicator(false, 0L)
        }
    }

    private val billingListener = object: BillingListener {
        override fun onSubscriptionsReceived() {
            presenter?.onSubscriptionsReceived()
        }

        override fun onProductsReceived(products: List<SkuDetails>) {
            presenter?.onProductsReceived(products)
        }
    }

    fun purchaseConsumable(product: SkuDetails) {
        isPurchasing = true

        billingProvider?.purchaseConsumable(product)
    }

    fun purchaseSubscription(subscription: Subscription) {
        isPurchasing = true

        billingProvider?.purchaseSubscription(subscription)
    }

    fun consumePurchase(context: Context, purchase: Purchase) {
        // Only non-subscription purchases are consumed, which lets consumables be bought again.
        // isPurchasing is cleared in either case.
        if (!purchase.isSubscription(context)) {
            billingProvider?.consumePurchase(purchase.purchaseToken)
        }
        isPurchasing = false
    }

    fun failedToValidatePayment() {
        isPurchasing = false
    }

    /**
     * Sends the purchase to the server through the provider, without going through the billing
     * client.
     */
    fun sendPendingPurchaseToServer(purchase: Purchase) {
        provider.sendPurchase(purchase)
    }

    /**
     * After this, the next initBillingHelper call creates a new provider and runs setup again.
     */
    fun cleanup() {
        billingProvider?.destroy()
        billingProvider = null
    }

    fun giftWith(id: Int): Gift? {
        // Returns null when no gift has that id. For example, id 3 returns the "Smile" gift.
        return availableGifts.firstOrNull { it.giftId == id }
    }

    fun geActiveSubscriptionPlatform(callback: ((platform: Platform) -> Unit)) {
        provider.getActiveSubscriptionPlatform(callback)
    }
}
