/*
 * Wraps outgoing packets in a tunnel header and hands them to two TunnelChannels;
 * registerNetworkCallbacks binds primary to Wi-Fi and secondary to cellular. Each send method
 * builds a PacketHeader over the caller's buffer and fills in the user id, tunnel IPs, speed,
 * version flags and a rising sequence number, then sends on primary, secondary or both. In
 * decoupled mode, UDP frames (protocol 0x11) go out on every ready channel; otherwise only the
 * first ready channel carries the frame. applyState sets each channel's TCP and UDP mode bits and
 * tunnelMode, which is passed down as the copy count and drives the copy bits in baseFlags.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import android.net.Network;

import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;
import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;
import com.calvozo.gogonetpas.core.vpn.network.monitor.NetworkCallback;
import com.calvozo.gogonetpas.core.vpn.network.monitor.NetworkCallbackRegistry;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.nio.channels.Selector;

/*
隧道分发器
 */
public class TunnelDispatcher {
    private int uid;
    /**
     * Size of the two ring arrays used by isDuplicate; a slot is the key modulo this size.
     */
    private int bufferCapacity = 20000;
    private int[] recentSequences;
    private int[] recentPorts;
    private TunnelChannel primary;
    private TunnelChannel secondary;
    private byte primaryType = 0x00;
    private byte secondaryType = 0x20;
    /**
     * Masks a stored int to its unsigned 32-bit value so it can be compared with a long key.
     */
    private static long UINT32_MASK = 0xFFFFFFFFL;
    private long sequenceCounter = 0L;
    private int entranceIp;
    private int transferIp;
    private int exitIp;
    private short tunnelMode;
    private byte speed;
    /**
     * baseFlags goes into the version byte of UDP frames and holds the copy bits 0x10 and 0x20 and
     * the dual-path bit 0x40. overrideFlags, used for all other protocols, is only ever set to 0
     * here.
     */
    private byte baseFlags;
    private byte overrideFlags;
    /**
     * When true, UDP frames are duplicated onto both ready channels instead of going to the first
     * ready one.
     */
    private boolean decoupledMode;

    public TunnelDispatcher(ProxyTunnel proxyTunnel, boolean useTcp, boolean decoupledMode, Selector selector, boolean isGame, byte tunnelType) {
        // Reads the user id once, so the cached user info must exist before construction.
        uid = AppStorage.getCache().getUserInfo().getUid();
        entranceIp = ByteUtils.ipToInt(proxyTunnel.getEntrance_ip());
        transferIp = ByteUtils.ipToInt(proxyTunnel.getTransfer_ip());
        exitIp = ByteUtils.ipToInt(proxyTunnel.getExit_ip());
        // Both channels are built with the same proxy settings; they differ only in the network
        // each one is later bound to.
        primary = new TunnelChannel(proxyTunnel, selector, isGame);
        secondary = new TunnelChannel(proxyTunnel, selector, isGame);
        speed = (byte) proxyTunnel.getSpeed();
        recentSequences = new int[bufferCapacity];
        recentPorts = new int[bufferCapacity];

        // Example: if the millisecond time modulo 4,294,967,295 is 1,000,000, the counter starts
        // at 4,294,967,295 - 1,000,000 - 40,000 = 4,293,927,295. The first frame then gets
        // 4,293,927,296, which the int cast writes as -1,040,000.
        sequenceCounter = UINT32_MASK - (System.currentTimeMillis() % UINT32_MASK) - 40000;
        // tunnelType is ORed into both type bytes; the secondary also always carries 0x20, which
        // tells the two paths apart.
        primaryType = (byte) (primaryType | tunnelType);
        secondaryType = (byte) (secondaryType | tunnelType);
        baseFlags = 0x00;
        overrideFlags = 0x00;
        this.decoupledMode = decoupledMode;

        // isGame also goes to both channels; true starts in mode 2, false in mode 1.
        if (isGame) {
            // baseFlags is not set to match here, so it carries no copy bit until applyState moves
            // tunnelMode to a different pattern.
            tunnelMode = 2;
        } else {
            tunnelMode = 1;
        }
    }

    public void sendDnsFrame(byte[] payload, int length, int appPort, byte protocol) {
        PacketHeader header = new PacketHeader(payload, length);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(this.transferIp);
        header.setExitIp(this.exitIp);
        header.setSpeed(this.speed);

        // 0x11 is UDP, which takes baseFlags with the current copy and dual-path bits; every other
        // protocol takes overrideFlags.
        if (protocol == 0x11) {
            header.setVersion(this.baseFlags);
        } else {
            header.setVersion(this.overrideFlags);
        }
        // Each frame takes the next value; the header receives only the low 32 bits of the long
        // counter.
        sequenceCounter += 1L;
        header.setSequence((int) sequenceCounter);

        header.setSourcePort((short) 0);

        // When both channels are ready, primary sends first and prepareBody runs before secondary
        // reuses the same header, so the header is prepared again only after a send has used it.
        if (decoupledMode && protocol == 0x11) {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
            if (secondary.isReady()) {
                if (primary.isReady()) {
                    header.prepareBody();
                }
                header.setFlags(secondaryType);
                secondary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
        } else {
            // If neither channel is ready, the frame is dropped without any error.
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            } else if (secondary.isReady()) {
                header.setFlags(secondaryType);
                secondary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
        }

    }

    /**
     * Takes effect from the next frame. It does not touch the 0x40 bit in baseFlags, which only
     * the network callbacks set or clear.
     */
    public void setDualMode(boolean decoupledMode) {
        this.decoupledMode = decoupledMode;
    }

    /**
     * Pattern 0 updates the TCP-mode bit on both channels; any other pattern updates the
     * UDP-mode bit. tunnelMode changes only for a nonzero pattern that differs from the
     * current one.
     */
    public void applyState(short pattern, int state) {
        if (pattern == 0) {
            primary.setTcpMode(state);
            secondary.setTcpMode(state);
        } else {
            primary.setUdpMode(state);
            secondary.setUdpMode(state);
        }
        // Example: from tunnelMode 2 with baseFlags 0x10, pattern 3 clears 0x10 and sets 0x20, and
        // pattern 1 clears both bits; the 0x40 bit is left unchanged.
        if (tunnelMode != pattern && pattern != 0) {
            tunnelMode = pattern;
            if (tunnelMode == 1) {
                baseFlags = (byte) (baseFlags & (byte) ~0x30);
            } else if (tunnelMode == 2) {
                baseFlags = (byte) (baseFlags & (byte) ~0x20);
                baseFlags = (byte) (baseFlags | (byte) 0x10);
            } else {
                baseFlags = (byte) (baseFlags & (byte) ~0x10);
                baseFlags = (byte) (baseFlags | (byte) 0x20);
            }
        }
    }

    public void sendDataFrame(byte[] readBuffer, int payloadLength, int appPort, byte protocol) {
        PacketHeader header = new PacketHeader(readBuffer, payloadLength);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(this.transferIp);
        header.setExitIp(this.exitIp);
        header.setSpeed(this.speed);

        if (protocol == 0x11) {
            header.setVersion(this.baseFlags);
        } else {
            header.setVersion(this.overrideFlags);
        }
        sequenceCounter += 1L;
        header.setSequence((int) sequenceCounter);

        header.setSourcePort((short) 0);

        // send() receives tunnelMode as the copy count for the UDP path: 1 or 2 sends that many
        // copies, and any other value sends nothing. appPort becomes the routing hash on the TCP
        // path.
        if (decoupledMode && protocol == 0x11) {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.send(readBuffer, payloadLength, tunnelMode, header, appPort, protocol);
            }
            if (secondary.isReady()) {
                // The header is prepared again only when primary has already sent with it.
                if (primary.isReady()) {
                    if (protocol == 0x06) {
                        return;
                    }
                    header.prepareBody();
                }
                header.setFlags(secondaryType);
                secondary.send(readBuffer, payloadLength, tunnelMode, header, appPort, protocol);
            }
        } else {
            // Outside decoupled mode, and for every non-UDP frame, only one channel sends, with
            // primary preferred.
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.send(readBuffer, payloadLength, tunnelMode, header, appPort, protocol);
            } else if (secondary.isReady()) {
                header.setFlags(secondaryType);
                secondary.send(readBuffer, payloadLength, tunnelMode, header, appPort, protocol);
            }
        }
    }

    /**
     * Same as sendDataFrame except the exit field carries destinationIp instead of exitIp; appPort
     * becomes the routing hash.
     */
    public void sendDataFrameToExit(byte[] payload, int length, int appPort, byte protocol, int destinationIp) {
        PacketHeader header = new PacketHeader(payload, length);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(this.transferIp);
        // destinationIp is written as given, with no conversion, unlike the three addresses taken
        // from ProxyTunnel.
        header.setExitIp(destinationIp);
        header.setSpeed(this.speed);

        if (protocol == 0x11) {
            header.setVersion(this.baseFlags);
        } else {
            header.setVersion(this.overrideFlags);
        }
        sequenceCounter += 1L;
        header.setSequence((int) sequenceCounter);

        header.setSourcePort((short) 0);

        if (decoupledMode && protocol == 0x11) {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.send(payload, length, tunnelMode, header, appPort, protocol);
            }
            if (secondary.isReady()) {
                if (primary.isReady()) {
                    header.prepareBody();
                }
                header.setFlags(secondaryType);
                secondary.send(payload, length, tunnelMode, header, appPort, protocol);
            }
        } else {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.send(payload, length, tunnelMode, header, appPort, protocol);
            } else if (secondary.isReady()) {
                header.setFlags(secondaryType);
                secondary.send(payload, length, tunnelMode, header, appPort, protocol);
            }
        }

    }

    /**
     * Same as sendDnsFrame except the exit field carries destinationIp. sendTcpAndUdp writes to both
     * the TCP pool and UDP.
     */
    public void sendDnsFrameToExit(byte[] payload, int length, int appPort, byte protocol, int destinationIp) {
        PacketHeader header = new PacketHeader(payload, length);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(this.transferIp);
        header.setExitIp(destinationIp);
        header.setSpeed(this.speed);

        if (protocol == 0x11) {
            header.setVersion(this.baseFlags);
        } else {
            header.setVersion(this.overrideFlags);
        }
        sequenceCounter += 1L;
        header.setSequence((int) sequenceCounter);

        header.setSourcePort((short) 0);

        if (decoupledMode && protocol == 0x11) {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
            if (secondary.isReady()) {
                if (primary.isReady()) {
                    header.prepareBody();
                }
                header.setFlags(secondaryType);
                secondary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
        } else {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            } else if (secondary.isReady()) {
                header.setFlags(secondaryType);
                secondary.sendTcpAndUdp(payload, length, tunnelMode, header, appPort, protocol);
            }
        }

    }

    /**
     * Probe frames use fixed fields (version 0x80, sequence 0, transfer 0, exit = entrance IP) and
     * never advance sequenceCounter. In decoupled mode they go out on both channels whatever the
     * protocol.
     */
    public void sendProbeUdp(byte[] payload, int length) {
        PacketHeader header = new PacketHeader(payload, length);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(0x00000000);
        header.setExitIp(this.entranceIp);
        header.setSpeed(this.speed);
        header.setVersion((byte) 0x80);
        header.setSequence(0);

        header.setSourcePort((short) 0);
        header.setDestPort((short) 0);

        if (decoupledMode) {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                // Forcing protocol 0x11 makes sendByProtocol send the probe once over UDP.
                primary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x11);
            }
            if (secondary.isReady()) {
                if (primary.isReady()) {
                    header.prepareBody();
                }
                header.setFlags(secondaryType);
                secondary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x11);
            }
        } else {
            if (primary.isReady()) {
                header.setFlags(primaryType);
                primary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x11);
            } else if (secondary.isReady()) {
                header.setFlags(secondaryType);
                secondary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x11);
            }
        }
    }

    /**
     * Uses the same fixed header as sendProbeUdp but never sends in decoupled mode: only the first
     * ready channel sends. Protocol 0x06 routes the probe through that channel's TCP pool under
     * hash 0, which is also the pool's direct slot, so the probe shares that connection with
     * sendDirect and sendTcpAndUdp.
     */
    public void sendProbeTcp(byte[] payload, int length) {
        PacketHeader header = new PacketHeader(payload, length);
        header.setUid(uid);
        header.setCheck((byte) 0);
        header.setEntranceIp(this.entranceIp);
        header.setTransferIp(0x00000000);
        header.setExitIp(this.entranceIp);
        header.setSpeed(this.speed);
        header.setVersion((byte) 0x80);
        header.setSequence(0);
        header.setSourcePort((short) 0);
        header.setDestPort((short) 0);

        if (primary.isReady()) {
            header.setFlags(primaryType);
            primary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x06);
        } else if (secondary.isReady()) {
            header.setFlags(secondaryType);
            secondary.sendByProtocol(payload, length, 1, header, 0, (byte) 0x06);
        }

    }

    /**
     * Closing the channels also cancels their pools' timers; the callbacks added by
     * registerNetworkCallbacks are not removed here.
     */
    public void close() {
        if (primary != null) {
            primary.close();
        }
        if (secondary != null) {
            secondary.close();
        }
    }

    /**
     * Wi-Fi events drive primary and cellular events drive secondary. Losing either network clears
     * the 0x40 bit at once; the bit is set again only when, in decoupled mode, an onAvailable call
     * finds both channels ready. bindNetwork runs only for a channel that is not already ready, so
     * a second available network does not replace the first.
     */
    public void registerNetworkCallbacks() {
        NetworkCallbackRegistry.addWifiCallback(new NetworkCallback() {
            @Override
            public void onLost(Network network) {
                primary.setReady(false);
                baseFlags = (byte) (baseFlags & (byte) ~0x40);
            }

            @Override
            public void onAvailable(Network network) {
                if (!primary.isReady()) {
                    primary.bindNetwork(network);
                }
                if (decoupledMode && primary.isReady() && secondary.isReady()) {
                    baseFlags = (byte) (baseFlags | (byte) 0x40);
                }
            }
        });

        NetworkCallbackRegistry.addCellularCallback(new NetworkCallback() {
            @Override
            public void onLost(Network network) {
                secondary.setReady(false);
                baseFlags = (byte) (baseFlags & (byte) ~0x40);
            }

            @Override
            public void onAvailable(Network network) {
                if (!secondary.isReady()) {
                    secondary.bindNetwork(network);
                }
                if (decoupledMode && primary.isReady() && secondary.isReady()) {
                    baseFlags = (byte) (baseFlags | (byte) 0x40);
                }
            }
        });
    }

    /**
     * Keeps the last sequence and port pair for each slot of a ring with bufferCapacity entries.
     * Example: key 20005 maps to slot 5, and repeating 20005 with the same port returns true. Key
     * 5 with that port then returns false, because the stored sequence differs, and overwrites
     * slot 5.
     */
    boolean isDuplicate(long sequenceKey, int portKey) {
        int index = (int) (sequenceKey % bufferCapacity);
        if ((recentSequences[index] & UINT32_MASK) == sequenceKey && recentPorts[index] == portKey) {
            return true;
        }
        recentSequences[index] = (int) sequenceKey;
        recentPorts[index] = portKey;
        return false;
    }
}
