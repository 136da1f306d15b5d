package standin.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for the phone's Wi-Fi and cellular networks: sets them up or takes them down in
 * Robolectric's ConnectivityManager, which then calls the app's matching network callbacks (on
 * the main looper, as Android does).
 */
public class Networks {
    public static final int WIFI_NET_ID = 100;
    public static final int CELLULAR_NET_ID = 101;

    /**
     * Makes the network of the given transport (NetworkCapabilities.TRANSPORT_WIFI or
     * TRANSPORT_CELLULAR) available with internet access and returns it.
     */
    public static Network bringUp(Context context, int transport) {
        Network network = ShadowNetwork.newInstance(transport == NetworkCapabilities.TRANSPORT_WIFI ? WIFI_NET_ID : CELLULAR_NET_ID);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities shadow = Shadow.extract(capabilities);
        shadow.addTransportType(transport);
        shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
        shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED);
        manager(context).setNetworkCapabilities(network, capabilities);
        return network;
    }

    /**
     * Takes the network down: callbacks that had it get onLost.
     */
    public static void takeDown(Context context, Network network) {
        manager(context).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
    }

    private static ShadowConnectivityManager manager(Context context) {
        return Shadow.extract(context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
