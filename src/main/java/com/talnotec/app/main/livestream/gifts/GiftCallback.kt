/*
 * Lets the gifts screen close itself, show or hide wallets and report a purchased gift.
 */
package com.talnotec.app.main.livestream.gifts

import com.talnotec.app.data.models.response.live.Gift

interface GiftCallback {
    fun dismissGiftsFragment()
    fun showEmbeddedWallet(gift: Gift)
    fun purchasedGift(gift: Gift)
    fun hideEmbeddedWallet()
    fun showWallet()
}
