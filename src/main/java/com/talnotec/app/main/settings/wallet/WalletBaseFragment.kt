/*
 * Builds the shared behaviour of wallet screens that buy products through WalletManager and
 * receive its results as the WalletPresenter. On view creation it registers itself as presenter,
 * shows the known balance and lets the subclass build walletAdapter; on every start it registers
 * again and initializes billing with purchaseProductCallback. A product tap shows the loading
 * state and starts a consumable purchase. Purchase updates go to the server, and validation
 * results consume the purchase and lead into purchaseProductCallback, which shows pending, failed
 * or success dialogs and refreshes the balance. The loading state drives both the progress bar and
 * the adapter, which shows no rows while loading.
 */
package com.talnotec.app.main.settings.wallet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.TAG
import com.talnotec.app.getBaseActivity
import com.talnotec.app.delimiter
import com.talnotec.app.isSubscription
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class WalletBaseFragment : BaseFragment(), WalletPresenter {

    /**
     * Loading is cleared after at most 2000 ms unless a callback clears it first; the purchase
     * outcome is not returned here.
     */
    internal val buyProductClickedCallback: (SkuDetails) -> Unit = { product: SkuDetails ->
        setLoadingIndicator(true, 2000)
        WalletManager.purchaseConsumable(product)
    }

    internal val viewModel: WalletViewModel by lazy {
        ViewModelProvider(this).get(WalletViewModel::class.java)
    }
    /**
     * setLoadingIndicator reads this, so setupAdapter must assign it before any loading change.
     */
    internal lateinit var walletAdapter: WalletBaseAdapter

    /**
     * With no argument it falls back to WalletManager.balance; when the view is gone, the
     * null-safe lookup makes this do nothing.
     */
    fun setUserBalance(coins: Int? = null) {
        val balance: Int = coins ?: WalletManager.balance
        view?.findViewById<AppCompatTextView>(R.id.walletBalanceTextView)?.text = balance.delimiter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WalletManager.presenter = this
        setUserBalance()
        // Runs after presenter registration and the balance display; walletAdapter can only be
        // used from this point on.
        setupAdapter()
    }

    abstract fun setupAdapter()

    override fun onStart() {
        super.onStart()
        // Runs on each start, so billing is initialized again whenever the fragment comes back; it
        // is skipped when no activity is attached.
        initializeBillingLibrary()
    }

    private fun initializeBillingLibrary() {
        activity?.let { activity ->
            WalletManager.presenter = this
            WalletManager.initBillingHelper(activity, purchaseProductCallback, true)
        }
    }

    val okCallback: () -> Unit = {}

    /**
     * Checks outcomes in order: an error, then a purchase whose state is not PURCHASED, and
     * otherwise success, which also covers a null purchase with no error. Loading is cleared first
     * in every case.
     */
    open val purchaseProductCallback: (Purchase?, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit = { purchase: Purchase?, msg: String?, throwable: Throwable?, onClickListener: DialogInterface.OnClickListener? ->
        setLoadingIndicator(false, 0)
        val statusPendingAlreadyReported: Boolean = PersistedPreferences.getInstance().purchaseIsAlreadyPending(context, purchase)
        if (throwable != null) {
            Log.e(TAG, "PurchaseProduct: Failed to purchase product", throwable)
            getBaseActivity()?.showErrorDialog(throwable.localizedMessage)
        } else if (purchase != null && purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            // A pending purchase is saved and announced only once; later PENDING callbacks for the
            // same purchase show nothing.
            if (!statusPendingAlreadyReported && purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                PersistedPreferences.getInstance().savePendingPurchaseId(requireContext(), purchase)
                Log.d(TAG, "PurchaseProduct: Coin purchase is pending")
                getBaseActivity()?.showAlertDialog("Purchase Pending", getString(R.string.inapp_purchase_pending_message))
            } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "PurchaseProduct: Coin purchase is unspecified")
                getBaseActivity()?.showAlertDialog("Purchase Failed", getString(R.string.inapp_purchase_failed_message))
            }
        } else {
            Log.d(TAG, "PurchaseProduct: Purchase was successful!")
            context?.let {
                val isSubscription: Boolean = purchase?.isSubscription(it) ?: false
                // The balance is refetched only for a non-subscription purchase with no caller
                // listener, which is the path onPaymentValidationReceived takes because it passes
                // null.
                if (!isSubscription && onClickListener == null) {
                    WalletManager.getBalanceFromServer { balance ->
                        setUserBalance(balance)
                    }
                }
                // A caller listener takes priority. Otherwise a subscription gets a listener that
                // re-authorizes, goes home and finishes the activity, and a coin purchase gets
                // none.
                val callback: DialogInterface.OnClickListener? = onClickListener ?: if (isSubscription) {
                    DialogInterface.OnClickListener { _, _ ->
                        getBaseActivity()?.let { baseActivity ->
                            baseActivity.setShouldAuthorizeUser(true)
                            NavigationRouter.goToHome(baseActivity)
                        }
                        activity?.finish()
                    }
                } else {
                    null
                }
                getBaseActivity()?.showAlertDialog("Purchase Successful", msg
                        ?: getString(R.string.inapp_purchase_success_message), false, callback)
            }
        }
    }

    override fun onPurchaseUpdated(purchase: Purchase) {
        context?.let {
            // Skipped only when all three hold: acknowledged, a subscription, and a non-free user.
            // An unacknowledged subscription or any coin purchase is still sent.
            if (!(purchase.isAcknowledged && purchase.isSubscription(it) && !UserDetails.getInstance().isFree())) {
                setLoadingIndicator(true, 2000)
                WalletManager.sendPendingPurchaseToServer(purchase)
            }
        }
    }

    /**
     * expiryTime is passed to delay in milliseconds. With 0 the state stays until another call
     * changes it; with true and 2000 it is cleared after 2 s even if no callback arrives.
     */
    override fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long) {
        walletAdapter.isLoading = isLoading
        view?.findViewById<ProgressBar>(R.id.walletProgressBar)?.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading && expiryTime > 0) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(expiryTime)
                setLoadingIndicator(false, 0)
            }
        }
    }

    override fun onBalanceReceived(balance: Int, errorMessage: String?) {
        // The balance is shown only when errorMessage is null. Otherwise takeIf yields null, so
        // the elvis branch shows the message.
        balance.takeIf { errorMessage == null }?.let {
            setUserBalance(balance)
        }
                ?: errorMessage?.run {
                    getBaseActivity()?.showErrorDialog(errorMessage)
                }
    }

    override fun onPaymentValidationReceived(purchase: Purchase, message: String, throwable: Throwable?) {
        (throwable == null).takeIf { it }?.run {
            context?.let { WalletManager.consumePurchase(it, purchase) }

            purchaseProductCallback.invoke(purchase, message, null, null)
        }
                ?: run {
                    Utils.errorMessage(throwable)?.run {
                        showErrorDialog(this)
                    }
                    setLoadingIndicator(false, 0)
                    // On failure the purchase is still consumed, but only when
                    // Utils.checkRequestStatusCode matches 400.
                    Utils.checkRequestStatusCode(throwable, 400)
                            .takeIf { it }
                            ?.run {
                                context?.let {
                                    WalletManager.consumePurchase(it, purchase)
                                }
                            }

                }
        // Runs after either branch, so the pending marker is removed whether validation succeeded
        // or failed.
        context?.let { PersistedPreferences.getInstance().removePendingPurchaseId(it, purchase) }
    }

    override fun onProductsReceived(products: List<SkuDetails>) {
        // Sorted ascending by priceAmountMicros, e.g. 990000 before 4990000, and kept in the
        // ViewModel before being handed to the adapter.
        viewModel.products = products.sortedBy { item -> item.priceAmountMicros }
        walletAdapter.setItems(viewModel.products)
        setLoadingIndicator(false, 0)
    }

    override fun onNoNetworkConnection() {
        // Expiry 0 keeps the list empty and the spinner showing until onNetworkAlive clears it.
        setLoadingIndicator(true, 0)
    }

    override fun onNetworkAlive() {
        setLoadingIndicator(false, 0)
    }

    override fun provideContext(): Context? {
        return context
    }

    override fun onSubscriptionsReceived() {
        (activity as? BaseActivity)?.onSubscriptionsReceived()
    }

    override fun showErrorDialog(messageStringResourceId: Int) {
        // The resource id is resolved through the activity and then shown through that same
        // activity's error dialog.
        getBaseActivity()?.run {
            val errorMsg = getString(messageStringResourceId)
            showErrorDialog(errorMsg)
        }
    }

    override fun showErrorDialog(message: String) {
        getBaseActivity()?.showErrorDialog(message)
    }

    override fun showToast(messageStringResourceId: Int) {
        Utils.displayToastMessage(context, messageStringResourceId)
    }

    override fun unSubscribe() {
        WalletManager.provider.unSubscribe()
    }

    abstract override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

}
