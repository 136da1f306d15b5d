package com.calvozo.gogonetpas.core.vpn.packet;

/**
 * Common type of the tunnel frame header. It declares no methods.
 */
public interface HeaderSpec {
}
