/*
 * Grid adapter for the wallet's gifts, where each row plays its Lottie animation and shows the
 * gift's name and price. Gifts priced above WalletManager.balance are dimmed and show a top-up
 * badge. A click locks the whole adapter, highlights the gift and passes it to the callback, and
 * the owner must call enableClicks(true) before another pick is accepted.
 */
package com.talnotec.app.main.livestream.gifts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.delimiter
import com.talnotec.app.getDpToPx
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.Utils

import kotlinx.android.synthetic.main.gift_item.view.*

class GiftsAdapter(val giftClickedCallback: (Gift) -> Unit) : RecyclerView.Adapter<GiftsAdapter.GiftViewHolder>() {
    // Item count and binding read this list, while affordability is read again from
    // WalletManager.balance on each bind, so owners must rebind items after the balance changes.
    private var gifts = WalletManager.availableGifts
    // This flag is shared by every holder, so one click blocks all items, not just the tapped one.
    private var clickEnabled = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftsAdapter.GiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gift_item, parent, false)
        return GiftViewHolder(view)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onBindViewHolder(holder: GiftsAdapter.GiftViewHolder, position: Int) {
        val gift = gifts[position]
        holder.bind(gift)
    }

    fun enableClicks(enable: Boolean) {
        clickEnabled = enable
    }

    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(gift: Gift) {
            itemView.lottieView.setAnimation(gift.animationResource)
            itemView.lottieView.playAnimation()
            itemView.giftNameTextView.text = gift.name
            itemView.giftPriceTextView.text = "${gift.price.delimiter} Coins"

            // With a price of 500, a balance of 499 gives cannotAfford and a balance of 500 does
            // not, because only a strictly larger price counts.
            val cannotAfford = gift.price > WalletManager.balance
            itemView.topUpLayout.visibility = if (cannotAfford) View.VISIBLE else View.GONE

            val alpha = if (cannotAfford) 0.3f else 1.0f
            itemView.lottieView.alpha = alpha
            itemView.giftNameTextView.alpha = alpha
            itemView.giftPriceTextView.alpha = alpha

            itemView.setOnClickListener {
                if (!clickEnabled) {
                    return@setOnClickListener
                }
                // The flag is cleared before the callback runs, so a second tap arriving before
                // the owner reacts is ignored.
                clickEnabled = false
                itemView.lottieView.background = ContextCompat.getDrawable(itemView.context, R.drawable.gift_selected_item_background)
                giftClickedCallback(gift)
            }

            // This uses integer division, with 50dp reserved across the row; for example, a 1080px
            // screen at density 3 with 4 per row gives (1080 - 150) / 4 = 232px.
            val givenWidth = ((Utils.getScreenWidth() - 50.getDpToPx()) / Constants.GIFTS_PER_ROW)
            itemView.giftItemRootLayout.layoutParams.width = givenWidth
        }


    }
}
