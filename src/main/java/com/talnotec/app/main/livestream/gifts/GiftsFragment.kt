/*
 * Fragment that hosts the gift grid, the coin balance, an optional user message and a loader.
 * Picks are reported to a weakly held GiftCallback, either as a purchase or as a wallet prompt.
 * Each time it is resumed or unhidden, it fetches the balance from the server and rebinds the grid
 * when the balance changed or on first load, so affordability is redrawn. Hiding pauses the
 * attached items' animations and removes their selection highlight.
 */
package com.talnotec.app.main.livestream.gifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.databinding.FragmentGiftsBinding
import com.talnotec.app.delimiter
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.widget.GridSpacingItemDecoration
import com.talnotec.app.main.widget.NoScrollGridLayoutManager
import com.talnotec.app.utility.Constants

import kotlinx.android.synthetic.main.gift_item.view.*

import java.lang.ref.WeakReference

class GiftsFragment : Fragment() {
    private lateinit var binding: FragmentGiftsBinding
    /**
     * Each use goes through get(), so calls do nothing once the referenced callback is gone.
     */
    var callback: WeakReference<GiftCallback>? = null
    private lateinit var giftsAdapter: GiftsAdapter
    /**
     * Holds the last balance received from the server and is compared against each new reply to
     * decide whether to rebind.
     */
    private var previousBalance = 0
    var userMessage: String? = null
        set(value) {
            field = value
            setupUserMessage()
        }
    /**
     * A zero balance at creation is treated as not yet loaded, which shows the loader and forces a
     * full rebind on the first server reply.
     */
    private var firstLoad = WalletManager.balance == 0

    companion object {
        const val TAG = "GiftsFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGiftsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.coinsTextView?.text = WalletManager.balance.delimiter
        setupRecyclerView()
        setupUserMessage()
        showLoader(firstLoad)
        binding.topUpTextView.setOnClickListener {
            callback?.get()?.showEmbeddedWallet(WalletManager.availableGifts[2])
        }

        binding.userCommentTextView.setOnClickListener {
            callback?.get()?.dismissGiftsFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is skipped here because onHiddenChanged handles its refresh when it is
        // shown.
        if (isVisible) {
            updateUserBalance()
            giftsAdapter.enableClicks(true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseGifts()
        } else {
            giftsAdapter.enableClicks(true)
            updateUserBalance()
            playGifts()
        }
    }

    private val giftClickedCallback: (Gift) -> Unit = { gift ->
        if (WalletManager.balance < gift.price) {
            callback?.get()?.showEmbeddedWallet(gift)
        } else {
            callback?.get()?.purchasedGift(gift)
        }
    }

    fun updateUserBalance() {
        WalletManager.getBalanceFromServer {
            binding.coinsTextView.text = it.delimiter

            // For example, with a previous balance of 100, a reply of 100 changes nothing after
            // the first load, while a reply of 80 rebinds every gift and stores 80.
            if (firstLoad || previousBalance != it) {
                if (firstLoad) {
                    firstLoad = false
                    giftsAdapter.notifyDataSetChanged()
                } else {
                    // The range covers the same list the adapter reads, so every item's dimming
                    // and badge are recomputed.
                    giftsAdapter.notifyItemRangeChanged(0, WalletManager.availableGifts.size)
                }

                previousBalance = it
                showLoader(false)
            }
        }
    }

    private fun setupUserMessage() {
        binding.userCommentTextView.text = userMessage
        // A null, empty or whitespace-only message hides the whole layout.
        binding.userCommentLayout.visibility = if (userMessage.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun setupRecyclerView() {
        giftsAdapter = GiftsAdapter(giftClickedCallback)
        binding.giftsRecyclerView.apply {
            layoutManager = NoScrollGridLayoutManager(context, Constants.GIFTS_PER_ROW, false)
            adapter = giftsAdapter
            addItemDecoration(GridSpacingItemDecoration(Constants.GIFTS_PER_ROW, resources.getDimension(R.dimen.gift_item_margin).toInt(), true))
            setHasFixedSize(true)
        }
    }

    private fun showLoader(show: Boolean) {
        val visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.giftsProgressBar.visibility = visibility
        binding.giftsProgressBarContainer.visibility = visibility
    }

    private fun pauseGifts() {
        val giftBg = context?.let { ContextCompat.getDrawable(it, R.drawable.gift_item_background) }

        // Only attached children are reached; off-screen holders start their animation again when
        // they are next bound.
        repeat(binding.giftsRecyclerView.childCount) { position ->
            val item = binding.giftsRecyclerView.getChildAt(position)
            item.lottieView.pauseAnimation()

            // Without a context the highlight from a click is left in place.
            if (giftBg != null) {
                item.lottieView.background = giftBg
            }
        }
    }

    private fun playGifts() {
        repeat(binding.giftsRecyclerView.childCount) { position ->
            val item = binding.giftsRecyclerView.getChildAt(position)
            // The background is not touched here because pauseGifts has already reset it.
            item.lottieView.playAnimation()
        }
    }

}
