/*
 * Declares an empty marker interface that EchoPacketSender implements.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

public interface TunnelMarker {
}
