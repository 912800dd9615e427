/*
 * Adapter for wallet product rows that makes every price label as wide as the widest one measured
 * so far. Each bind wires the price click to the purchase callback, then after layout measures the
 * label; a wider label raises the shared maxWidth and rebinds all rows, otherwise the label is
 * given maxWidth.
 */
package com.talnotec.app.main.settings.wallet

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R

import kotlinx.android.synthetic.main.wallet_item.view.*

class WalletProductsAdapter(callback: (productSkuDetail: SkuDetails) -> Unit) :
    WalletBaseAdapter(callback) {

    // Widest natural price-label width seen across all bound rows; it is only ever raised.
    private var maxWidth: Int = 0
    override var itemType: Int = R.layout.wallet_item

    override fun getViewHolder(view: View, viewType: Int) = WalletProductsViewHolder(view)

    inner class WalletProductsViewHolder(itemView: View) :
        WalletProductsBaseViewHolder(itemView) {
        override fun bind(item: SkuDetails) {

            super.bind(item)

            itemView.walletProductPrice.setOnClickListener {
                productClickedCallback.invoke(item)
            }

            // To set price textView with same width. Get width of all textViews then set their width to maximum one
            itemView.walletProductPrice.post {
                itemView.walletProductPrice.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val measuredWidth = itemView.walletProductPrice.measuredWidth

                // Example: rows measuring 80 then 120 px; the first sets 80 and rebinds, the
                // second sets 120 and rebinds every row, each of which then takes 120.
                if (maxWidth < measuredWidth) {
                    maxWidth = measuredWidth
                    this@WalletProductsAdapter.notifyDataSetChanged()
                } else {
                    val layoutParams =
                        itemView.walletProductPrice.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.width = maxWidth
                    itemView.walletProductPrice.layoutParams = layoutParams
                }
            }

        }
    }
}
