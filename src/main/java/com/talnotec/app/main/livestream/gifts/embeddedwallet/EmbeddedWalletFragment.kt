/*
 * Shows a compact coin wallet while a gift is being sent. onViewCreated reads the gift from the
 * arguments, builds the list and wires the buy and cancel buttons. When loading ends,
 * setLoadingIndicator waits briefly. The first time, it preselects the first bundle covering the
 * missing coins; later it reapplies the current highlight. selectedProductCallback stores the
 * choice in the shared viewModel and restyles the rows. Purchase results pass through
 * purchaseProductCallback, which decides whether closing the result dialog also hides the wallet.
 */
package com.talnotec.app.main.livestream.gifts.embeddedwallet

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.delimiter
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.main.livestream.gifts.GiftCallback
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.settings.wallet.WalletBaseFragment
import com.talnotec.app.main.widget.NoScrollLinearLayoutManager
import com.talnotec.app.sharedpreferences.PersistedPreferences
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.embedded_wallet_item.view.*
import kotlinx.android.synthetic.main.fragment_embedded_wallet.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmbeddedWalletFragment : WalletBaseFragment() {

    /**
     * Held weakly; once the referent is gone, cancel and the purchase dialog's close action do
     * nothing.
     */
    var callback: WeakReference<GiftCallback>? = null
    /**
     * Separates the first end of loading, which picks a bundle, from later ones, which only
     * reapply the highlight.
     */
    private var isFirstTimeLoading = true

    companion object {
        private const val ARG_GIFT = "gift"

        /**
         * The gift travels in the arguments bundle, which the framework restores when it recreates
         * the fragment; onViewCreated reads it back.
         */
        fun newInstance(gift: Gift): EmbeddedWalletFragment {
            return EmbeddedWalletFragment().apply {
                arguments = bundleOf(ARG_GIFT to gift)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_embedded_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or a non-Gift value leaves viewModel.gift null, and then no bundle is
        // preselected.
        arguments?.let { viewModel.gift = it.getParcelable<Parcelable>(ARG_GIFT) as? Gift }

        setupAdapter()

        requireView().walletBuyButton.setOnClickListener {
            viewModel.selectedProduct?.let {
                // Disabled before the purchase starts so repeated taps cannot launch it twice;
                // with nothing selected the tap does nothing.
                requireView().walletBuyButton.isEnabled = false
                buyProductClickedCallback.invoke(it)
            }
        }

        requireView().walletCancelButton.setOnClickListener {
            callback?.get()?.hideEmbeddedWallet()
        }

        requireView().coinsTextView?.text = WalletManager.balance.delimiter
    }

    override fun setupAdapter() {
        walletAdapter = EmbeddedWalletAdapter(selectedProductCallback)

        with(requireView().walletRecyclerView) {
            layoutManager = NoScrollLinearLayoutManager(context, false)
            adapter = walletAdapter
            setHasFixedSize(true)
        }

        // Starts in the loading state, which keeps the buy button disabled until this method is
        // called with false.
        setLoadingIndicator(true, 0L)
    }

    override fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long) {
        super.setLoadingIndicator(isLoading, expiryTime)
        requireView().walletBuyButton?.isEnabled = !isLoading

        if (!isLoading)
            // Tied to the view lifecycle, so the delayed selection is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // selectedProductCallback styles only the RecyclerView's current child views, so
                // the short delay lets those rows be attached first.
                delay(50)

                if (isFirstTimeLoading) {
                    isFirstTimeLoading = false
                    selectRequiredCoinBundle()
                } else
                    viewModel.selectedProduct?.let(selectedProductCallback)
            }
    }

    // Selects the first bundle whose coin amount (parsed from the product title,
    // without its last word) covers the coins still missing for the gift
    private fun selectRequiredCoinBundle() {
        viewModel.gift?.let {
            // For example, a price of 500 and a balance of 120 give 380; a zero or negative result
            // lets the first product qualify.
            val missingCoins = it.price - WalletManager.balance
            // A title such as "1,000 Coins Pack" becomes "1,000 Coins" and then 1000; titles
            // without digits count as 0 coins.
            val index = viewModel.products
                .map { item ->
                    item.title.split(" ")
                        .dropLast(1)
                        .joinToString(" ")
                        .replace("[^0-9]".toRegex(), "")
                        .toIntOrNull()
                }
                .indexOfFirst { coins -> (coins ?: 0) >= missingCoins }

            // If no bundle is large enough, nothing is selected.
            if (index != -1)
                selectedProductCallback.invoke(viewModel.products[index])
        }
    }

    override val purchaseProductCallback = fun(
        purchase: Purchase?, error: String?, error2: Throwable?,
        listener: DialogInterface.OnClickListener?
    ) {
        // Read before the base callback runs, so the decision uses the pending state stored before
        // this result is handled.
        val isPending =
            PersistedPreferences.getInstance().purchaseIsAlreadyPending(context, purchase)

        super.purchaseProductCallback(
            purchase,
            error,
            error2,
            if (error2 == null && (purchase == null || purchase.purchaseState == PurchaseState.PURCHASED
                        || (!isPending && purchase.purchaseState == PurchaseState.PENDING))
            ) DialogInterface.OnClickListener { _, _ ->
                callback?.get()?.hideEmbeddedWallet()
            }
                else null
        )
    }

    private val selectedProductCallback = fun(product: SkuDetails) {
        viewModel.selectedProduct = product
        // -1 when the product is not in the list, which leaves every row dimmed.
        val index = viewModel.products.indexOf(product)
        val itemsCount = requireView().walletRecyclerView?.childCount ?: 0

        // A child's index is compared directly with the product index; rows that are not attached
        // children are not styled.
        repeat(itemsCount) {
            val view = requireView().walletRecyclerView.getChildAt(it)
            if (index == it) {
                view.topSelectionIndicator.visibility = View.VISIBLE
                view.bottomSelectionIndicator.visibility = View.VISIBLE
                view.embeddedWalletItemRootLayout.alpha = 1f
            } else {
                view.topSelectionIndicator.visibility = View.GONE
                view.bottomSelectionIndicator.visibility = View.GONE
                view.embeddedWalletItemRootLayout.alpha = 0.5f
            }
        }
    }

}
