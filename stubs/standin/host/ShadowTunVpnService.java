package standin.host;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;
import java.net.Socket;

/**
 * Stands in for the VPN side of the system on a plain JVM: Robolectric's own VpnService shadow
 * covers prepare() and protect(Socket) only, while the service also protects datagram sockets
 * (their real code reaches Android-only descriptor calls). Here no traffic goes through a real tun,
 * so protecting a socket has nothing to exclude and reports success, as Android does.
 */
@Implements(VpnService.class)
public class ShadowTunVpnService extends ShadowVpnService {

    @Implementation
    protected static Intent prepare(Context context) {
        return ShadowVpnService.prepare(context);
    }

    @Implementation
    protected boolean protect(Socket socket) {
        return true;
    }

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return true;
    }

    @Implementation
    protected boolean protect(int socket) {
        return true;
    }

    @Implementation
    protected boolean setUnderlyingNetworks(android.net.Network[] networks) {
        return true;
    }
}
