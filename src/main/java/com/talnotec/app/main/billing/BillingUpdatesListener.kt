/*
 * Declares callbacks for the billing client's setup, restart, purchase updates and purchase
 * errors.
 */
package com.talnotec.app.main.billing

import com.android.billingclient.api.Purchase

interface BillingUpdatesListener {
    fun onBillingClientSetupFinished()
    fun onServiceRestarted()
    fun onPurchasesUpdated(purchases: List<Purchase>)
    fun errorProcessingPurchase(iapResponse: IapResponse)
    fun onBillingClientSetupFailed(errorMesage: String)
}
