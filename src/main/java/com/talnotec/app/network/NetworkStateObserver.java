/*
 * Wraps a BroadcastReceiver for the CONNECTIVITY_CHANGE_ACTION broadcast and passes the current
 * connectivity to its listener on each broadcast. unSubscribe must follow a matching subscribe on
 * the same Context, because unregistering a receiver that is not registered throws.
 */
package com.talnotec.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnotec.app.utility.Constants;
import com.talnotec.app.utility.Utils;

/** Tells its listener whenever the device's connectivity changes. */
public class NetworkStateObserver {

    private final NetworkStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read again from Utils instead of from the intent, so the listener
            // always gets current connectivity.
            listener.onNetworkStateChanged(Utils.isConnectedToInternet());
        }
    };

    public NetworkStateObserver(NetworkStateListener listener) {
        this.listener = listener;
    }

    public void subscribe(Context context) {
        context.registerReceiver(receiver, new IntentFilter(Constants.CONNECTIVITY_CHANGE_ACTION));
    }

    public void unSubscribe(Context context) {
        context.unregisterReceiver(receiver);
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isConnected);
    }
}
