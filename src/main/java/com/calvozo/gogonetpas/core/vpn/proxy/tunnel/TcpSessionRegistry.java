package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * TCP sessions of the local direct tunnel, keyed by the app's source port (0 to 65535).
 */
public class TcpSessionRegistry {
    private static final ConcurrentHashMap<Integer, TcpSession> sessions = new ConcurrentHashMap<>();

    public static TcpSession getSession(int appPort) {
        return sessions.get(appPort);
    }

    /**
     * Replaces any session held for appPort. remotePort is unsigned.
     */
    public static TcpSession createSession(int appPort, int localIp, int remoteIp, int remotePort) {
        TcpSession session = new TcpSession();
        session.localIp = localIp;
        session.remoteIp = remoteIp;
        session.remotePort = remotePort;
        sessions.put(appPort, session);
        return session;
    }
}
