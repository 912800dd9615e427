/*
 * Shows the wallet screen: it inflates the wallet layout, refreshes the balance through
 * WalletManager on each resume, and fills the product list with a WalletProductsAdapter wired to
 * the inherited buy callback, with separators drawn between rows.
 */
package com.talnotec.app.main.settings.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.talnotec.app.R
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.widget.Separator

import kotlinx.android.synthetic.main.wallet_fragment.view.*

class WalletFragment : WalletBaseFragment() {

    companion object {
        fun newInstance(): WalletFragment = WalletFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wallet_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the balance is fetched again each time; no
        // callback is passed.
        WalletManager.getBalanceFromServer(null)
    }

    override fun setupAdapter() {
        walletAdapter = WalletProductsAdapter(buyProductClickedCallback)
        // requireView throws IllegalStateException when the fragment has no view, so this setup
        // must run after onCreateView has returned the layout.
        requireView().walletRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = walletAdapter
            addItemDecoration(
                Separator(
                    ContextCompat.getDrawable(
                        context, R.drawable.separator
                    ), false, true
                )
            )
            setHasFixedSize(true)
        }
        setLoadingIndicator(true, 0L)
    }
}
