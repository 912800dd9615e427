/*
 * Wraps a Play Billing client for one activity, and setupBillingManager must run first: it builds
 * the client with this class as the purchase listener, connects, and reports the outcome to
 * BillingUpdatesListener. SKU queries go through querySkuDetails, which posts results to the
 * activity's UI thread. In-app products go to BillingListener, while subscriptions fill a new
 * SubscriptionsProvider. Purchase updates and purchase queries both end in handlePurchases. Before
 * setup and after destroy the client is null, so calls have no effect.
 */
package com.talnotec.app.main.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.talnotec.app.R
import com.talnotec.app.getFreeTrialPeriodText
import com.talnotec.app.isSubscription
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.subscriptions.Subscription
import com.talnotec.app.utility.Utils

/** Google Play Billing: in-app coin bundles and subscriptions, for the wallet and subscription screens. */
class BillingProvider : PurchasesUpdatedListener {

    private val TAG = "BillingProvider"
    /**
     * Null before setupBillingManager and after destroy; every use goes through ?. so calls then
     * do nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Needed to launch purchase flows and to post results to the UI thread; with no activity,
     * query results are dropped.
     */
    private var activity: Activity? = null
    private var updatesListener: BillingUpdatesListener? = null
    private var billingListener: BillingListener? = null
    /**
     * Set only after a subscription query succeeds, so a failed query leaves
     * haveRequestedSubscriptions false.
     */
    private var subscriptionsRequested = false

    var subscriptionsProvider: SubscriptionsProvider? = null
        private set

    fun setupBillingManager(activity: Activity, listener: BillingUpdatesListener) {
        this.activity = activity
        updatesListener = listener
        // The library requires enablePendingPurchases before build; this object receives purchase
        // updates through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
        startConnection()
    }

    private fun startConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    updatesListener?.onBillingClientSetupFinished()
                } else {
                    updatesListener?.onBillingClientSetupFailed(result.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                TalnoTecLogger.d(TAG, "Billing service disconnected")
            }
        })
    }

    fun setBillingListener(listener: BillingListener) {
        billingListener = listener
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun requestInAppPurchases() {
        // SKU ids come from the in_app_purchases array resource.
        val skus = Utils.getArrayValue(R.array.in_app_purchases, activity)
        querySkuDetails(BillingClient.SkuType.INAPP, skus) { products ->
            billingListener?.onProductsReceived(products)
        }
    }

    fun haveRequestedSubscriptions(): Boolean = subscriptionsRequested

    fun requestSubscriptions() {
        // A new provider on every call, so repeated requests replace earlier results rather than
        // add to them.
        val provider = SubscriptionsProvider()
        querySkuDetails(BillingClient.SkuType.SUBS, provider.monthlyConfig.skuList + provider.yearlyConfig.skuList) { products ->
            for (product in products) {
                val subscription = Subscription(product.price, product.priceAmountMicros,
                        getFreeTrialPeriodText(product.freeTrialPeriod), product)
                // A SKU in the monthly list goes to the monthly config and any other SKU to
                // yearly; with monthly [m1] and yearly [y1], details for y1 land in yearly.
                if (product.sku in provider.monthlyConfig.skuList) provider.monthlyConfig.addSubscription(subscription)
                else provider.yearlyConfig.addSubscription(subscription)
            }
            provider.monthlyConfig.sortSubscriptionsAscending()
            provider.yearlyConfig.sortSubscriptionsAscending()
            // Published only after both configs are filled and sorted, and only then are listeners
            // told.
            subscriptionsProvider = provider
            subscriptionsRequested = true
            billingListener?.onSubscriptionsReceived()
        }
    }

    private fun querySkuDetails(type: String, skus: List<String>, onResult: (List<SkuDetails>) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        // The result is posted through the activity to the UI thread, and a failure has its
        // response code mapped to an IapResponse.
        billingClient?.querySkuDetailsAsync(params) { result, details ->
            activity?.runOnUiThread {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    onResult(details ?: emptyList())
                } else {
                    updatesListener?.errorProcessingPurchase(Utils.billingResponseCodeToEnum(result.responseCode))
                }
            }
        }
    }

    fun queryPurchases(skuType: String) {
        // Only OK results reach handlePurchases; other results are not passed to any listener.
        billingClient?.queryPurchasesAsync(skuType) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                activity?.runOnUiThread { handlePurchases(purchases) }
            }
        }
    }

    fun purchaseConsumable(product: SkuDetails) {
        launchBillingFlow(product)
    }

    fun purchaseSubscription(subscription: Subscription) {
        launchBillingFlow(subscription.skuDetails)
    }

    private fun launchBillingFlow(product: SkuDetails) {
        val activity = activity ?: return
        val result = billingClient?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(product).build())
        if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
            updatesListener?.errorProcessingPurchase(Utils.billingResponseCodeToEnum(
                    result?.responseCode ?: BillingClient.BillingResponseCode.SERVICE_DISCONNECTED))
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list on OK is treated as no purchases but is still passed on as an empty
            // update.
            handlePurchases(purchases ?: emptyList())
        } else {
            updatesListener?.errorProcessingPurchase(Utils.billingResponseCodeToEnum(result.responseCode))
        }
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Only subscriptions that are purchased and not yet acknowledged are acknowledged
            // here, and none are acknowledged when the activity is null. Consumables are left to
            // consumePurchase and their token.
            if (activity?.let { purchase.isSubscription(it) } == true && purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                billingClient?.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
            }
        }
        // Listeners get the whole list, including pending and already acknowledged purchases.
        updatesListener?.onPurchasesUpdated(purchases)
    }

    fun consumePurchase(purchaseToken: String) {
        // Only the response code is logged; callers get no success or failure signal.
        billingClient?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()) { result, _ ->
            TalnoTecLogger.d(TAG, "consumePurchase: ${result.responseCode}")
        }
    }

    fun destroy() {
        // Ending the connection and dropping the activity reference lets the activity be released,
        // while both listeners stay set.
        billingClient?.endConnection()
        billingClient = null
        activity = null
    }
}
