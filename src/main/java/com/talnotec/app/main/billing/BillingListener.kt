/*
 * Receives product lists; subscription results are read from
 * BillingProvider.subscriptionsProvider.
 */
package com.talnotec.app.main.billing

import com.android.billingclient.api.SkuDetails

interface BillingListener {
    fun onSubscriptionsReceived()
    fun onProductsReceived(products: List<SkuDetails>)
}
