package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

/**
 * One redirected UDP flow: the app's address and the real destination it asked for.
 */
public class UdpSession {
    public int localIp;
    public int remoteIp;
    public int remotePort;
}
