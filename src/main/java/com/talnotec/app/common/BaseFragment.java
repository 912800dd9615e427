/*
 * Subclasses get three hooks from one base. Connectivity changes split into onNetworkAlive and
 * onNetworkDown. An asset id is read from the arguments once the view exists. Intents broadcast
 * locally under Constants.POST_DELETED reach onBroadcastReceived. The network observer and the
 * receiver are registered in onResume and removed in onPause, so the first and last hooks fire
 * only while the fragment is resumed. An authentication error logs the user out through
 * NavigationRouter.
 */
package com.talnotec.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.utility.Constants;

/** A screen's fragment: follows connectivity, hands on the asset id it was opened for, hears of deleted posts. */
public abstract class BaseFragment extends Fragment implements NetworkStateObserver.NetworkStateListener {

    private final NetworkStateObserver networkStateObserver = new NetworkStateObserver(this);
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments may be absent; null is then the fallback and nothing is handled.
        String assetId = getArguments() != null ? getArguments().getString(Constants.ASSET_ID) : null;
        if (assetId != null) {
            handleAssetId(assetId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        networkStateObserver.subscribe(requireContext());
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(broadcastReceiver, new IntentFilter(Constants.POST_DELETED));
    }

    @Override
    public void onPause() {
        networkStateObserver.unSubscribe(requireContext());
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        if (isConnected) {
            onNetworkAlive();
        } else {
            onNetworkDown();
        }
    }

    public abstract void onNetworkAlive();

    public void onNetworkDown() {
    }

    /** Opens the asset this screen was started for; the id is handled once. */
    public void handleAssetId(String assetId) {
        // Removing the key keeps a recreated view from handling the same id again, so an override
        // must call super to keep that. getArguments is non-null when onViewCreated calls this,
        // because it passes an id taken from them.
        getArguments().remove(Constants.ASSET_ID);
    }

    public void onBroadcastReceived(Intent intent) {
    }

    /**
     * The error text is ignored; any authentication error leads to logout.
     */
    public void onAuthenticationError(String error) {
        logout();
    }

    protected void logout() {
        // getActivity is null once the fragment is detached, so a late error is dropped.
        if (getActivity() != null) {
            NavigationRouter.Companion.logOut(getActivity());
        }
    }
}
