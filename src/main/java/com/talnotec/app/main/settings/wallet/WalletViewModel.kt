/*
 * Keeps the product list, selected product and a gift in an androidx ViewModel, which outlives
 * configuration changes such as rotation.
 */
package com.talnotec.app.main.settings.wallet

import androidx.lifecycle.ViewModel
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.data.models.response.live.Gift

class WalletViewModel : ViewModel() {
    var products: List<SkuDetails> = emptyList()
    var selectedProduct: SkuDetails? = null
    var gift: Gift? = null
}
