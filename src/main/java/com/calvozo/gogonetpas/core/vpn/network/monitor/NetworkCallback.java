package com.calvozo.gogonetpas.core.vpn.network.monitor;

import android.net.Network;

/**
 * Listener of one transport (Wi-Fi or cellular) in NetworkCallbackRegistry.
 */
public abstract class NetworkCallback {
    public void onAvailable(Network network) {
    }

    public void onLost(Network network) {
    }
}
