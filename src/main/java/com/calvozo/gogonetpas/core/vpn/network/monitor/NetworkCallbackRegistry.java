/*
 * Every member is static. Listener lists are CopyOnWriteArrayList, so the system callbacks can
 * iterate them while other threads add or clear entries. The last available network of each
 * transport is kept in a volatile field, so late listeners still get it. start and stop are
 * synchronized, key off wifiRequest and act only while LocalVpnService.instance exists, so start
 * must come after the service is created.
 */
package com.calvozo.gogonetpas.core.vpn.network.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.calvozo.gogonetpas.core.vpn.LocalVpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the Wi-Fi and the cellular network through ConnectivityManager (both at once, so the
 * tunnels can use both) and passes onAvailable/onLost to the listeners of each transport. A
 * listener added while its network is up is told at once.
 */
public class NetworkCallbackRegistry {
    private static final List<NetworkCallback> wifiCallbacks = new CopyOnWriteArrayList<>();
    private static final List<NetworkCallback> cellularCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Last network reported available for each transport, null after onLost or stop. The add
     * methods read it once into a local, so a concurrent onLost cannot null it between the check
     * and the call.
     */
    private static volatile Network wifiNetwork;
    private static volatile Network cellularNetwork;
    private static ConnectivityManager.NetworkCallback wifiRequest;
    private static ConnectivityManager.NetworkCallback cellularRequest;

    public static void addWifiCallback(NetworkCallback callback) {
        // Adding before reading the cached network means a network arriving in between reaches
        // this listener at least once, possibly twice.
        wifiCallbacks.add(callback);
        Network network = wifiNetwork;
        if (network != null) {
            callback.onAvailable(network);
        }
    }

    public static void addCellularCallback(NetworkCallback callback) {
        cellularCallbacks.add(callback);
        Network network = cellularNetwork;
        if (network != null) {
            callback.onAvailable(network);
        }
    }

    /**
     * Requests both networks for the running service. Does nothing while already started.
     */
    public static synchronized void start() {
        // wifiRequest doubles as the started flag; both requests are set and cleared together, so
        // checking one suffices.
        if (wifiRequest != null || LocalVpnService.instance == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) LocalVpnService.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiRequest = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                wifiNetwork = network;
                for (NetworkCallback callback : wifiCallbacks) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                wifiNetwork = null;
                for (NetworkCallback callback : wifiCallbacks) {
                    callback.onLost(network);
                }
            }
        };
        cellularRequest = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cellularNetwork = network;
                for (NetworkCallback callback : cellularCallbacks) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                cellularNetwork = null;
                for (NetworkCallback callback : cellularCallbacks) {
                    callback.onLost(network);
                }
            }
        };
        // requestNetwork, unlike registerNetworkCallback, asks the system to bring up and keep the
        // transport even when it is not the default, so cellular can stay up beside Wi-Fi.
        manager.requestNetwork(request(NetworkCapabilities.TRANSPORT_WIFI), wifiRequest);
        manager.requestNetwork(request(NetworkCapabilities.TRANSPORT_CELLULAR), cellularRequest);
    }

    /**
     * Each request names one transport, so the Wi-Fi request is never met by cellular or the
     * reverse.
     */
    private static NetworkRequest request(int transport) {
        return new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(transport)
                .build();
    }

    /**
     * Gives both networks back; the listeners stay for the next start.
     */
    public static synchronized void stop() {
        if (wifiRequest == null || LocalVpnService.instance == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) LocalVpnService.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.unregisterNetworkCallback(wifiRequest);
        manager.unregisterNetworkCallback(cellularRequest);
        wifiRequest = null;
        cellularRequest = null;
        // Listeners are not told onLost here; clearing the cache makes ones added while stopped
        // wait for the next onAvailable.
        wifiNetwork = null;
        cellularNetwork = null;
    }

    /**
     * Stops and drops every listener.
     */
    public static void release() {
        stop();
        wifiCallbacks.clear();
        cellularCallbacks.clear();
    }
}
