/*
 * Holds the shared state of a tunnel that a subclass starts on an NIO Selector: the remote
 * address, whether it runs over TCP, the game flag, three lifecycle flags that all begin false,
 * and a label chosen by the game flag. The static instances queue is public and thread-safe, and
 * nothing in this class adds to it.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractTunnel {
    public static ConcurrentLinkedQueue<AbstractTunnel> instances = new ConcurrentLinkedQueue<AbstractTunnel>();
    protected InetSocketAddress address;
    protected boolean active;
    protected boolean stopped;
    protected boolean connected;
    public boolean isTcp;
    public boolean isGame;
    public String label;

    public AbstractTunnel(InetSocketAddress address, boolean isTcp, boolean isGameMode) {
        this.address = address;
        this.isTcp = isTcp;
        this.isGame = isGameMode;
        this.connected = false;
        this.active = false;
        this.stopped = false;
        // The label follows isGameMode alone; isTcp does not affect it.
        if (isGameMode) {
            this.label = "game_tunnel";
        } else {
            this.label = "movies_tunnel";
        }
    }

    public abstract void start(Selector selector);
}
