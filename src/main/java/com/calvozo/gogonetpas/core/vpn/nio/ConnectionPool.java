/*
 * Sends payloads to one address over a table of TCP connections keyed by an int hash, with slot 0
 * as the shared direct connection. sendRouted uses the connection for a hash when that connection
 * is ready and otherwise falls back to sendDirect. Both methods start a connection on demand and
 * return whether the payload went out, so a false result lets the caller pick another path.
 * Connections are stored only after setNetwork has supplied a Network. A Timer prunes unused
 * entries every 15 seconds, and cleanup() leaves that timer running while close() cancels it.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import android.net.Network;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionPool {
    private boolean isGame;
    private ConnectionTable connections;

    private Network network;
    private InetSocketAddress address;
    private Timer timer = null;

    public ConnectionPool(InetSocketAddress address, boolean isGame) {
        this.isGame = isGame;
        this.network = null;
        this.address = address;
        connections = new ConnectionTable();
        System.nanoTime();
        // timer is still null at this point, so every pool starts its own Timer thread, which
        // first runs 15 s after construction.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    connections.removeUnusedPorts();
                }
            }, 15000, 15000);
        }
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public boolean sendRouted(byte[] payload, int offset, int hash) {
        TcpConnection connection = connections.getConnection(hash);
        if (connection == null) {
            TcpConnection newConnection = new TcpConnection(address, isGame);
            if (network != null) {
                // Once more than 200 connections are stored, no new per-hash entry is made and the
                // payload goes through slot 0 instead.
                if (connections.getCount() > 200) {
                    return sendDirect(payload, offset);
                }
                newConnection.connect(network);
                connections.setConnection(hash, newConnection);
            }
            return sendDirect(payload, offset);
        } else if (connection.isReady()) {
            connection.send(payload, offset);
            return true;
        } else {
            // A stored connection that is not ready is asked to connect again, and this payload
            // goes through slot 0 in the meantime.
            connection.connect(network);
            return sendDirect(payload, offset);
        }
    }

    public boolean sendDirect(byte[] payload, int offset) {
        TcpConnection connection = connections.getConnection(0);
        if (connection == null) {
            TcpConnection newConnection = new TcpConnection(address, isGame);
            if (network != null) {
                newConnection.connect(network);
                connections.setConnection(0, newConnection);
            }
            return false;
        } else if (connection.isReady()) {
            connection.send(payload, offset);
            return true;
        } else {
            connection.connect(network);
            return false;
        }
    }

    public void cleanup() {
        connections.closeAll();
    }

    /**
     * Closes every connection and ends the pruning timer for good.
     */
    public void close() {
        cleanup();
        timer.cancel();
    }
}
