package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * UDP sessions of the local direct tunnel, keyed by the app's source port (0 to 65535).
 */
public class UdpSessionRegistry {
    private static final ConcurrentHashMap<Integer, UdpSession> sessions = new ConcurrentHashMap<>();

    public static UdpSession getSession(int appPort) {
        return sessions.get(appPort);
    }

    /**
     * Replaces any session held for appPort. remotePort is unsigned.
     */
    public static UdpSession createSession(int appPort, int localIp, int remoteIp, int remotePort) {
        UdpSession session = new UdpSession();
        session.localIp = localIp;
        session.remoteIp = remoteIp;
        session.remotePort = remotePort;
        sessions.put(appPort, session);
        return session;
    }
}
