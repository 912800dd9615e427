/*
 * Wallet data source that takes a presenter and reports balance and active subscription platform
 * through callbacks. It also submits purchases and tears down requests.
 */
package com.talnotec.app.main.settings.wallet

import com.android.billingclient.api.Purchase
import com.talnotec.app.main.subscriptions.Platform

interface WalletProvider {
    fun setWalletPresenter(presenter: WalletPresenter?)
    fun getBalance(callback: (balance: Int, error: String?) -> Unit)
    fun sendPurchase(purchase: Purchase)
    fun getActiveSubscriptionPlatform(callback: (Platform) -> Unit)
    fun unSubscribe()
}
