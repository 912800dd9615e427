/*
 * Contract for the wallet presenter: purchase updates, product and subscription lists, balance,
 * payment validation results, loading state, errors and network changes. It also covers
 * authentication errors, toasts, a nullable context accessor and request teardown.
 */
package com.talnotec.app.main.settings.wallet

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface WalletPresenter {
    fun onPurchaseUpdated(purchase: Purchase)
    fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long)
    fun showErrorDialog(messageStringResourceId: Int)
    fun showErrorDialog(message: String)
    fun onSubscriptionsReceived()
    fun onProductsReceived(products: List<SkuDetails>)
    fun onBalanceReceived(balance: Int, errorMessage: String?)
    fun onPaymentValidationReceived(purchase: Purchase, message: String, throwable: Throwable?)
    fun onNoNetworkConnection()
    fun onNetworkAlive()
    fun provideContext(): Context?
    fun showToast(messageStringResourceId: Int)
    fun unSubscribe()
    fun onAuthenticationError(error: String?)
}
