package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

/**
 * One redirected TCP flow: the app's address and the real destination it asked for.
 */
public class TcpSession {
    public int localIp;
    public int remoteIp;
    public int remotePort;
}
