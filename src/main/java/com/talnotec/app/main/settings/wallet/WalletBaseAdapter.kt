/*
 * Lists billing products as rows in a RecyclerView; each subclass picks the row layout through
 * itemType and supplies its own view holder. While isLoading is true the adapter reports zero
 * items, so every row is hidden, and each bound row shows the product title passed through
 * localizedCoins alongside its price.
 */
package com.talnotec.app.main.settings.wallet

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.localizedCoins
import com.talnotec.app.main.widget.GenericAdapter

abstract class WalletBaseAdapter(val productClickedCallback: (SkuDetails) -> Unit) : GenericAdapter<SkuDetails>() {

    abstract var itemType: Int

    abstract override fun getViewHolder(view: View, viewType: Int): WalletProductsBaseViewHolder

    /**
     * Each assignment refreshes the whole list, so the count switches at once between zero and the
     * full product count.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return if (isLoading) 0 else super.getItemCount()
    }

    override fun getLayoutId(position: Int, item: SkuDetails): Int {
        return itemType
    }

    open inner class WalletProductsBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Binder<SkuDetails> {
        override fun bind(item: SkuDetails) {
            itemView.findViewById<TextView>(R.id.walletProductName).text = localizedCoins(item.title)
            itemView.findViewById<AppCompatTextView>(R.id.walletProductPrice).text = item.price
        }
    }
}
