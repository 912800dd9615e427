/*
 * Supplies the embedded wallet's product rows with the embedded_wallet_item layout; its view
 * holder keeps the base binding and adds a row click that reports the product through
 * productClickedCallback.
 */
package com.talnotec.app.main.livestream.gifts.embeddedwallet

import android.view.View
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.main.settings.wallet.WalletBaseAdapter

class EmbeddedWalletAdapter(callback: (SkuDetails) -> Unit) :
    WalletBaseAdapter(callback) {

    override var itemType = R.layout.embedded_wallet_item

    override fun getViewHolder(view: View, viewType: Int): EmbeddedWalletViewHolder {
        return EmbeddedWalletViewHolder(view)
    }

    inner class EmbeddedWalletViewHolder(itemView: View) :
        WalletProductsBaseViewHolder(itemView) {

        override fun bind(item: SkuDetails) {
            super.bind(item)

            // Set on every bind, so a recycled row always reports the product it currently shows.
            itemView.setOnClickListener { productClickedCallback.invoke(item) }
        }

    }

}
