/*
 * Routes frames between the local VPN interface and the game and movie tunnels over one NIO
 * selector thread. Outbound frames enter through the send methods, which count bytes in upBytes
 * and hand the data to the matching TunnelDispatcher. Inbound frames are read on the thread
 * started by start(), taken whole per datagram or reassembled per TCP connection into one shared
 * 10000-byte buffer, then de-duplicated or passed to the latency probe, rewritten in place and
 * written back through LocalVpnService. DNS answers passing through feed the domain and IP rule
 * sets, and are also recorded for display when logging is enabled. start() must run before the
 * send, state and callback methods, since it creates the selector, dispatchers, probe and
 * counters.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import com.calvozo.gogonetpas.core.detection.EchoPacket;
import com.calvozo.gogonetpas.core.model.DNS;
import com.calvozo.gogonetpas.core.model.ParseDns;
import com.calvozo.gogonetpas.core.model.ProxyConfig;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.core.vpn.dns.DnsMessage;
import com.calvozo.gogonetpas.core.vpn.dns.DnsRecord;
import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.TcpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;
import com.calvozo.gogonetpas.iprange.IpRules;
import com.calvozo.gogonetpas.iprange.RuleMatcher;
import com.calvozo.gogonetpas.stats.TrafficRecorder;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes itself as the PacketSender of EchoPacketSender; the PacketSender overrides send probe
 * data straight to a dispatcher and are not added to upBytes.
 */
public class PacketRouter implements Runnable, PacketSender {
    /**
     * Single scratch array holding one inbound frame at a time: frame header at offset 0, IP
     * header at headerSize, transport header 20 bytes further. Every header view and both
     * ByteBuffers alias it, so a frame must be fully handled before the next read overwrites it.
     */
    private byte[] buffer;
    private Selector selector;
    /**
     * Frame-header view at offset 0; prepareBody, scrambleBody, getSequence and getVersion all act
     * on whatever frame is currently in buffer.
     */
    private PacketHeader packetBuffer;
    private ByteBuffer byteBuffer, dnsBuffer;
    private IpHeader ipHeader;
    private TcpHeader tcpHeader;
    private UdpHeader udpHeader;
    private IcmpHeader icmpHeader;
    /**
     * Echo-reply view over the same bytes, read only when the version high bit is set.
     */
    private EchoPacket echoPacket;
    private boolean running = false;
    /**
     * Both dispatchers share the selector; an incoming frame is matched to one of them through its
     * tunnel's isGame flag for the duplicate check.
     */
    private TunnelDispatcher gameTunnel, movieTunnel;
    private Thread thread;
    private EchoPacketSender latencyProbe;
    /**
     * Up grows in the send methods and down in the read handlers; takeUpBytes and takeDownBytes
     * drain them from other threads, hence the atomics.
     */
    private AtomicLong upBytes, downBytes;
    private RuleMatcher domainRules;
    private IpRules ipRules;

    /**
     * The fixed offsets assume a 20-byte IPv4 header: the TCP, UDP and ICMP views all start at
     * headerSize + 20, and the DNS slice at headerSize + 28 (20 IP plus 8 UDP bytes).
     */
    public void start(ProxyConfig config, RuleMatcher rules, IpRules ipRules) throws IOException {
        selector = Selector.open();
        buffer = new byte[10000];
        packetBuffer = new PacketHeader(buffer);
        echoPacket = new EchoPacket(buffer);
        ipHeader = new IpHeader(buffer, PacketHeader.headerSize + 0);
        tcpHeader = new TcpHeader(buffer, PacketHeader.headerSize + 20);
        udpHeader = new UdpHeader(buffer, PacketHeader.headerSize + 20);
        icmpHeader = new IcmpHeader(buffer, PacketHeader.headerSize + 20);
        // Slice starting at the first DNS byte, so DnsMessage.parse sees position 0 as the message
        // start; a later clear() restores the limit to the slice's full capacity before a tighter
        // limit is set.
        dnsBuffer = ((ByteBuffer) ((Buffer) ByteBuffer.wrap(buffer)).position(PacketHeader.headerSize + 28)).slice();
        byteBuffer = ByteBuffer.wrap(buffer);
        domainRules = rules;
        this.ipRules = ipRules;
        // Any protocol string other than exactly "tcp" selects datagram transport for both
        // dispatchers.
        boolean useTcp = config.getProtocol().equals("tcp");
        boolean doubleTunnel = AppStorage.getCache().isDoubleTunnel();
        // Only the game dispatcher may run doubled, per the cached setting; the movie dispatcher
        // always gets false.
        gameTunnel = new TunnelDispatcher(config.getGame_tunnel(), useTcp, doubleTunnel, selector, true, (byte) 12);
        movieTunnel = new TunnelDispatcher(config.getMovices_tunnel(), useTcp, false, selector, false, (byte) 2);
        latencyProbe = new EchoPacketSender(this);
        upBytes = new AtomicLong(0);
        downBytes = new AtomicLong(0);
        // run() drains this shared queue and starts each tunnel on the selector thread, so it is
        // emptied before that thread begins.
        AbstractTunnel.instances.clear();
        // The selector thread starts last, once the probe and byte counters above exist.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Every send method with a size argument follows one pattern: add size to upBytes, then pass
     * the frame to the game or movie dispatcher as a data or DNS frame; the ToExit forms also pass
     * exitIp.
     */
    public void sendGameTo(byte[] data, int size, int appPort, byte protocol) {
        upBytes.addAndGet(size);
        gameTunnel.sendDataFrame(data, size, appPort, protocol);
    }

    public void sendMovieDns(byte[] data, int size, int appPort, byte protocol) {
        upBytes.addAndGet(size);
        movieTunnel.sendDnsFrame(data, size, appPort, protocol);
    }

    public void sendMovieTo(byte[] data, int size, int appPort, byte protocol) {
        upBytes.addAndGet(size);
        movieTunnel.sendDataFrame(data, size, appPort, protocol);
    }

    /**
     * Replies to the probes started here come back through handlePacket and are recorded per
     * tunnel type.
     */
    public void sendEchoes() {
        latencyProbe.start();
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                int selected = selector.select(2);
                while (!AbstractTunnel.instances.isEmpty()) {
                    AbstractTunnel connection = AbstractTunnel.instances.poll();
                    connection.start(selector);
                }
                // The pending queue is drained before this check so an idle selector still picks
                // up new tunnels.
                if (selected <= 0) {
                    continue;
                }
                Set<SelectionKey> keys = selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = keys.iterator();

                while (keyIterator.hasNext()) {
                    SelectionKey key = keyIterator.next();
                    // Every registered key carries its tunnel as the attachment. The tunnel's
                    // isTcp picks the stream or datagram handler.
                    AbstractTunnel tunnel = (AbstractTunnel) key.attachment();
                    if (tunnel.isTcp) {
                        try {
                            handleTcpKey(key, tunnel);
                        } catch (CancelledKeyException e) {
                            // Cancelling here makes the selector drop the key; handleTcpKey also
                            // throws this exception itself after a failed connect.
                            key.cancel();
                        }
                    } else {
                        try {
                            handleUdpKey(key, tunnel);
                        } catch (CancelledKeyException e) {
                            key.cancel();
                            e.printStackTrace();
                        }
                    }
                    // Selector never removes handled keys from the selected set; without this the
                    // key would be handled again on the next pass.
                    keyIterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dispatcher takes protocol before exitIp, the reverse of this method's parameter order.
     */
    public void sendGameDnsToExit(byte[] data, int size, int appPort, int exitIp, byte protocol) {
        upBytes.addAndGet(size);
        gameTunnel.sendDnsFrameToExit(data, size, appPort, protocol, exitIp);
    }

    public void sendMovieToExit(byte[] data, int size, int appPort, int exitIp, byte protocol) {
        upBytes.addAndGet(size);
        movieTunnel.sendDataFrameToExit(data, size, appPort, protocol, exitIp);
    }

    public void sendMovieDnsToExit(byte[] data, int size, int appPort, int exitIp, byte protocol) {
        upBytes.addAndGet(size);
        movieTunnel.sendDnsFrameToExit(data, size, appPort, protocol, exitIp);
    }

    /**
     * Drains every datagram queued on the channel, handling each before reading the next because
     * each read overwrites the previous frame. The loop ends when read returns 0 or -1.
     */
    private void handleUdpKey(SelectionKey key, AbstractTunnel tunnel) {
        DatagramChannel channel = (DatagramChannel) key.channel();
        if (key.isAcceptable()) {

        } else if (key.isReadable()) {
            int bytesRead = 1;
            while (bytesRead > 0) {

                // clear() puts the datagram at offset 0, where the frame-header view expects it;
                // flip() then leaves the limit equal to the datagram length.
                byteBuffer.clear();
                try {
                    bytesRead = channel.read(byteBuffer);
                    byteBuffer.flip();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (bytesRead > 0) {
                    // prepareBody works in place on the shared buffer. A false result stops
                    // draining; datagrams still queued stay in the channel and, with the key still
                    // readable, come up on a later select.
                    boolean unmasked = packetBuffer.prepareBody();
                    if (!unmasked) {
                        return;
                    }
                    downBytes.addAndGet(bytesRead);
                    // The datagram length becomes the frame length, e.g. a 1560-byte datagram
                    // gives length 1560.
                    handlePacket(byteBuffer.limit(), tunnel);
                } else {
                    break;
                }
            }

        } else if (key.isWritable()) {

        } else if (key.isConnectable()) {

        }
    }

    /**
     * Probe sends go straight to the dispatcher and, unlike the data and DNS send methods, are not
     * counted in upBytes.
     */
    @Override
    public void sendGame(byte[] data, int length) {
        gameTunnel.sendProbeUdp(data, length);
    }

    /**
     * Each teardown step is null-checked, so stop() may run before start(). Closing the selector
     * wakes a select in progress, and the loop then exits because running is already false.
     */
    public void stop() {
        running = false;
        if (latencyProbe != null) {
            latencyProbe.stop();
        }
        if (movieTunnel != null) {
            movieTunnel.close();
        }
        if (gameTunnel != null) {
            gameTunnel.close();
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AbstractTunnel.instances.clear();
    }

    /**
     * Needs start() to have run; before that both dispatcher fields are null.
     */
    public void registerNetworkCallbacks() {
        gameTunnel.registerNetworkCallbacks();
        movieTunnel.registerNetworkCallbacks();
    }

    @Override
    public void sendMovie(byte[] data, int length) {
        movieTunnel.sendProbeUdp(data, length);
    }

    /**
     * The default probe uses the movie dispatcher's TCP probe path, while sendSpare uses the game
     * dispatcher's.
     */
    @Override
    public void sendDefault(byte[] data, int length) {
        movieTunnel.sendProbeTcp(data, length);
    }

    /**
     * flag is narrowed to short, so values above 32767 wrap: 40000 becomes -25536.
     */
    public void applyMovieState(int flag, int value) {
        movieTunnel.applyState((short) flag, value);
    }

    /**
     * getAndSet(0) returns the total since the previous call and resets it in one atomic step, so
     * bytes added by the selector thread in between are not lost; reads of 1500 and 40 bytes yield
     * 1540, and an immediate second call yields 0.
     */
    public long takeDownBytes() {
        return downBytes.getAndSet(0l);
    }

    public void sendGameDns(byte[] data, int size, int appPort, byte protocol) {
        upBytes.addAndGet(size);
        gameTunnel.sendDnsFrame(data, size, appPort, protocol);
    }

    public void sendGameToExit(byte[] data, int size, int appPort, int exitIp, byte protocol) {
        upBytes.addAndGet(size);
        gameTunnel.sendDataFrameToExit(data, size, appPort, protocol, exitIp);
    }

    /**
     * Only TcpConnection tunnels reach here, since run() routes keys by isTcp. touch() runs on
     * every event before the event type is checked.
     */
    private void handleTcpKey(SelectionKey key, AbstractTunnel tunnel) throws Exception {
        SocketChannel channel = (SocketChannel) key.channel();
        TcpConnection connection = (TcpConnection) tunnel;
        connection.touch();
        if (key.isAcceptable()) {
        } else if (key.isReadable()) {
            int bytesRead;
            try {
                // Bytes append to the connection's own readBuffer, which keeps any partial frame
                // left from earlier reads.
                bytesRead = channel.read(connection.readBuffer);
            } catch (ClosedChannelException exception) {
                connection.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                connection.close();
                return;
            }
            // End of stream (-1) and a zero-byte read both close the connection.
            if (bytesRead <= 0) {
                connection.close();
                return;
            }
            downBytes.addAndGet(bytesRead);
            connection.readBuffer.flip();
            // Frames arrive as a header followed by its body; the flag tells which part is expected next
            while (true) {
                // packetSize is what the next step needs: the frame-header size while recycled is
                // true, otherwise the body length taken from that header. When fewer bytes are
                // buffered the loop stops and leaves them for the next read.
                if (connection.readBuffer.remaining() < connection.packetSize) {
                    break;
                }
                if (connection.recycled) {
                    connection.readBuffer.get(connection.packet.buffer, 0, connection.packetSize);
                    connection.packet.unmaskHeader();
                    // Body length is the frame's total length minus the header, e.g. a header
                    // reporting 1532 with a 32-byte header gives a 1500-byte body.
                    connection.packetSize = connection.packet.getLength() - PacketHeader.headerSize;
                    // A negative body, or one that would not fit in the shared 10000-byte buffer
                    // after the header, closes the connection, since the stream can no longer be
                    // split into frames.
                    if (connection.packetSize < 0 || connection.packetSize > buffer.length - PacketHeader.headerSize) {
                        connection.close();
                        return;
                    }
                    connection.recycled = false;
                } else {
                    // The body lands after the header offset in the shared buffer and the saved
                    // header is copied in front, giving the same layout a datagram read produces,
                    // so handlePacket treats both transports alike.
                    connection.readBuffer.get(buffer, PacketHeader.headerSize, connection.packetSize);
                    System.arraycopy(connection.packet.buffer, 0, buffer, 0, PacketHeader.headerSize);
                    connection.recycled = true;
                    // scrambleBody acts on the assembled frame in the shared buffer before
                    // handlePacket reads its headers.
                    packetBuffer.scrambleBody();
                    handlePacket(packetBuffer.getLength(), connection);
                    // Back to expecting a header for the next frame.
                    connection.packetSize = PacketHeader.headerSize;
                }
            }
            // compact() moves unread bytes of a partial header or body to the front so the next
            // read appends after them.
            connection.readBuffer.compact();
        } else if (key.isWritable()) {
        } else if (key.isConnectable()) {

            try {
                // When the connect completes the connection is reset and interest switches to
                // read; if finishConnect returns false the key is left unchanged and retried on a
                // later select.
                if (channel.finishConnect()) {
                    connection.reset();
                    key.interestOps(SelectionKey.OP_READ);
                }
            } catch (IOException exception) {
                connection.close();
                // Thrown so run() catches it and cancels this key once the connection is closed.
                throw new CancelledKeyException();
            }
        }
    }

    /**
     * Works on the frame already laid out in the shared buffer; length counts the whole frame
     * including its frame header. It drops duplicates and consumes echo replies; other frames get
     * their IP and transport headers rewritten in place, DNS answers feed the rule sets, and the
     * packet goes to the VPN interface.
     */
    private void handlePacket(int length, AbstractTunnel tunnel) {
        long id = packetBuffer.getSequence();
        // Only data frames (version high bit clear) get the duplicate check, against the
        // dispatcher matching the tunnel's isGame flag, keyed by sequence id and length.
        if ((packetBuffer.getVersion() & (byte) 128) == 0) {
            if (tunnel.isGame) {
                if (gameTunnel.isDuplicate(id, length)) {
                    return;
                }
            } else {
                if (movieTunnel.isDuplicate(id, length)) {
                    return;
                }
            }
        }
        // A set high bit marks an echo reply used for latency measurement
        if ((packetBuffer.getVersion() & (byte) 128) != 0) {
            // Echo replies of any size other than ECHO_SIZE are dropped without recording.
            if (length != EchoPacket.ECHO_SIZE) {
                return;
            }
            // Round-trip time is the current clock minus the timestamp carried in the reply, e.g.
            // 1045 ms minus 1000 ms gives 45. Replies with an unknown tunnel id are dropped.
            int rtt = (int) (System.currentTimeMillis() - echoPacket.getTimestamp());
            short tunnelType = echoPacket.getTunnelId();
            if (tunnelType == EchoPacketSender.DEFAULT_TUNNEL) {
                latencyProbe.recordDefault(echoPacket.getPacketId(), rtt);
            } else if (tunnelType == EchoPacketSender.GAME_TUNNEL) {
                latencyProbe.recordGame(echoPacket.getPacketId(), rtt);
            } else if (tunnelType == EchoPacketSender.SPARE_TUNNEL) {
                latencyProbe.recordSpare(echoPacket.getPacketId(), rtt);
            } else if (tunnelType == EchoPacketSender.MOVIES_TUNNEL) {
                latencyProbe.recordMovies(echoPacket.getPacketId(), rtt);
                return;
            }
            return;
        }
        // IP protocol numbers: 6 TCP, 17 UDP, 1 ICMP; packets of any other protocol skip rewriting
        // but still reach writePacket below.
        if (ipHeader.getProtocol() == 6) {
            ByteUtils.swapTcpAddresses(ipHeader, tcpHeader);
            // The TCP response is logged after the header rewrite, the UDP one before it.
            if (LocalVpnService.logEnabled) {
                TrafficRecorder.getInstance().recordResponse(ByteUtils.ipToString(ipHeader.getSourceIp()), tcpHeader.getSourcePort() & 0xFFFF, "tcp", tunnel.label, true, length);
            }
        } else if (ipHeader.getProtocol() == 17) {
            if (LocalVpnService.logEnabled) {
                TrafficRecorder.getInstance().recordResponse(ByteUtils.ipToString(ipHeader.getSourceIp()), udpHeader.getSourcePort() & 0xFFFF, "udp", tunnel.label, true, length);
            }
            // A nonzero 13-bit fragment offset marks a non-first fragment, which carries no UDP
            // header, so only offset-zero packets get their UDP checksum set to 0 (in IPv4 zero
            // means no checksum); writing it into later fragments would overwrite payload. Both
            // paths rewrite the IP addresses.
            boolean isFragment = (ipHeader.getFragmentField() & 0x1FFF) != 0;
            if (!isFragment) {
                ByteUtils.swapIpAddresses(ipHeader);
                udpHeader.setChecksum((short) 0);
            } else {
                ByteUtils.swapIpAddresses(ipHeader);
            }
            // Only a reply from port 53 with both the MF flag and the offset zero, i.e. an
            // unfragmented datagram, holds a whole DNS message. Flags 0x4000 (DF only) pass;
            // 0x2000 (MF on a first fragment) gives 0x2000 & 0x3FFF = 0x2000 and is skipped.
            if (udpHeader.getSourcePort() == 53 && (ipHeader.getFragmentField() & 0x3FFF) == 0) {
                dnsBuffer.clear();
                // The DNS payload is what follows the 32-byte frame header, 20 IP and 8 UDP bytes.
                dnsBuffer.limit(length - 60);
                DnsMessage dnsMessage = null;
                try {
                    dnsMessage = DnsMessage.parse(dnsBuffer);
                } catch (Exception e) {
                    Logger.e("DNS请求返回异常数据");
                    e.printStackTrace();
                }
                // With logging on, reportDns uses this parsed message; otherwise handleDnsResponse
                // parses the payload again with a limit taken from the IP total length. Errors in
                // either are printed and the packet is still written below.
                if (dnsMessage != null) {
                    try {
                        if (LocalVpnService.logEnabled) {
                            reportDns(dnsMessage);
                        } else {
                            handleDnsResponse(length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (ipHeader.getProtocol() == 1) {
            if (LocalVpnService.logEnabled) {
                TrafficRecorder.getInstance().recordResponse(ByteUtils.ipToString(ipHeader.getSourceIp()), 0, "icmp", tunnel.label, true, length);
            }
            ByteUtils.swapIcmpAddresses(ipHeader, icmpHeader);
        }
        // Written only while the VPN service runs; writePacket gets the IP header view, which
        // starts right after the frame header in the shared buffer.
        if (LocalVpnService.running) {
            LocalVpnService.instance.writePacket(ipHeader);
        }
    }

    /**
     * The DNS limit is the IP total length minus 28 (20 IP plus 8 UDP bytes), e.g. a total length
     * of 120 gives a 92-byte message. Any parse failure or a null result ends the call with no
     * rule changes.
     */
    private void handleDnsResponse(int responseLength) throws Exception {
        dnsBuffer.clear();
        dnsBuffer.limit(ipHeader.getTotalLength() - 28);
        DnsMessage dnsMessage;
        try {
            dnsMessage = DnsMessage.parse(dnsBuffer);
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            return;
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }

        if (dnsMessage == null) {
            Logger.e("dns 返回异常数据");
            return;
        }
        // Rule types: 2 black, 8 forced big-flow route, 5 big flow, 7 forced game route, 4 game, 6 forced white route, 3 white
        for (int i = 0; i < dnsMessage.header.ResourceCount; i++) {
            DnsRecord record = dnsMessage.answers[i];
            if (record.Type == 1) {
                // Every A address is first tagged with type 1 whatever the rules. The mask widens
                // the signed int to its unsigned value, e.g. 0x80000000 (-2147483648) becomes
                // 2147483648L.
                ipRules.addAddress(record.IP & 0xFFFFFFFFL, 1);
                if (domainRules.matches(record.Domain, 2)) {
                    ipRules.addAddress(record.IP & 0xFFFFFFFFL, 2);
                } else {
                    // A lookupValue result of 0 is taken as no valued rule; a nonzero result is
                    // stored with the address as its route value.
                    int bigFlowRoute = domainRules.lookupValue(record.Domain, 8);
                    if (bigFlowRoute != 0) {
                        ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 8, bigFlowRoute);
                    } else if (domainRules.matches(record.Domain, 5)) {
                        ipRules.addAddress(record.IP & 0xFFFFFFFFL, 5);
                    } else {
                        int gameRoute = domainRules.lookupValue(record.Domain, 7);
                        if (gameRoute != 0) {
                            ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 7, gameRoute);
                        } else if (domainRules.matches(record.Domain, 4)) {
                            ipRules.addAddress(record.IP & 0xFFFFFFFFL, 4);
                        } else {
                            int whiteRoute = domainRules.lookupValue(record.Domain, 6);
                            if (whiteRoute != 0) {
                                ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 6, whiteRoute);
                            } else if (domainRules.matches(record.Domain, 3)) {
                                ipRules.addAddress(record.IP & 0xFFFFFFFFL, 3);
                            }
                        }
                    }
                }
            } else if (record.Type == 5) {
                // A CNAME copies the alias owner's rule, including any route value, to the target
                // name, so later domainRules lookups on the target find the same type.
                if (domainRules.matches(record.Domain, 2)) {
                    domainRules.addRule(record.CNAME, 2);
                } else {
                    int bigFlowRoute = domainRules.lookupValue(record.Domain, 8);
                    if (bigFlowRoute != 0) {
                        domainRules.addValueRule(record.CNAME, 8, bigFlowRoute);
                    } else if (domainRules.matches(record.Domain, 5)) {
                        domainRules.addRule(record.CNAME, 5);
                    } else {
                        int gameRoute = domainRules.lookupValue(record.Domain, 7);
                        if (gameRoute != 0) {
                            domainRules.addValueRule(record.CNAME, 7, gameRoute);
                        } else if (domainRules.matches(record.Domain, 4)) {
                            domainRules.addRule(record.CNAME, 4);
                        } else {
                            int whiteRoute = domainRules.lookupValue(record.Domain, 6);
                            if (whiteRoute != 0) {
                                domainRules.addValueRule(record.CNAME, 6, whiteRoute);
                            } else if (domainRules.matches(record.Domain, 3)) {
                                domainRules.addRule(record.CNAME, 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same rule updates as handleDnsResponse and also builds a DNS entry for
     * TrafficRecorder, labelling each address or CNAME target with the tag it received. When no
     * domain rule matched, the label comes from existing rules on the address (A) or on the CNAME
     * target (CNAME) without adding any, ending in "no_type".
     */
    private void reportDns(DnsMessage dnsMessage) {
        DNS dns = new DNS();
        // Server, time and domain are set only when there is at least one answer, the domain from
        // the first answer; an answerless response is never recorded.
        if (dnsMessage.header.ResourceCount > 0) {
            DnsRecord record = dnsMessage.answers[0];
            // The server is read from the IP source field as left by the address rewrite in
            // handlePacket, which runs before this method.
            dns.setDns_server(ByteUtils.ipToString(ipHeader.getSourceIp()));
            dns.setTimestamp(System.currentTimeMillis());
            dns.setDomain(record.Domain);
            dns.setDns_proxy(true);
        }
        for (int i = 0; i < dnsMessage.header.ResourceCount; i++) {
            DnsRecord record = dnsMessage.answers[i];
            if (record.Type == 1) {
                ipRules.addAddress(record.IP & 0xFFFFFFFFL, 1);
                if (domainRules.matches(record.Domain, 2)) {
                    ipRules.addAddress(record.IP & 0xFFFFFFFFL, 2);
                    dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "black"));
                } else {
                    int bigFlowRoute = domainRules.lookupValue(record.Domain, 8);
                    if (bigFlowRoute != 0) {
                        ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 8, bigFlowRoute);
                        // Valued labels append the route value printed as a dotted IPv4 address by
                        // ipToString.
                        dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow_" + ByteUtils.ipToString(bigFlowRoute)));
                    } else if (domainRules.matches(record.Domain, 5)) {
                        ipRules.addAddress(record.IP & 0xFFFFFFFFL, 5);
                        dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow"));
                    } else {
                        int gameRoute = domainRules.lookupValue(record.Domain, 7);
                        if (gameRoute != 0) {
                            ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 7, gameRoute);
                            dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game_" + ByteUtils.ipToString(gameRoute)));
                        } else if (domainRules.matches(record.Domain, 4)) {
                            ipRules.addAddress(record.IP & 0xFFFFFFFFL, 4);
                            dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game"));
                        } else {
                            int whiteRoute = domainRules.lookupValue(record.Domain, 6);
                            if (whiteRoute != 0) {
                                ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 6, whiteRoute);
                                dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white_" + ByteUtils.ipToString(whiteRoute)));
                            } else if (domainRules.matches(record.Domain, 3)) {
                                ipRules.addAddress(record.IP & 0xFFFFFFFFL, 3);
                                dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white"));
                            } else if (ipRules.matchesAddress(record.IP & 0xFFFFFFFFL, 2)) {
                                dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "black"));
                            } else {
                                int ipBigFlowRoute = ipRules.lookupAddress(record.IP & 0xFFFFFFFFL, 8);
                                if (ipBigFlowRoute != 0) {
                                    dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow_" + ByteUtils.ipToString(ipBigFlowRoute)));
                                } else if (ipRules.matchesAddress(record.IP & 0xFFFFFFFFL, 5)) {
                                    dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow"));
                                } else {
                                    int ipGameRoute = ipRules.lookupAddress(record.IP & 0xFFFFFFFFL, 7);
                                    if (ipGameRoute != 0) {
                                        dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game_" + ByteUtils.ipToString(ipGameRoute)));
                                    } else if (ipRules.matchesAddress(record.IP & 0xFFFFFFFFL, 4)) {
                                        dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game"));
                                    } else {
                                        int ipWhiteRoute = ipRules.lookupAddress(record.IP & 0xFFFFFFFFL, 6);
                                        if (ipWhiteRoute != 0) {
                                            dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white_" + ByteUtils.ipToString(ipWhiteRoute)));
                                        } else if (ipRules.matchesAddress(record.IP & 0xFFFFFFFFL, 3)) {
                                            dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white"));
                                        } else {
                                            dns.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "no_type"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (record.Type == 5) {
                if (domainRules.matches(record.Domain, 2)) {
                    domainRules.addRule(record.CNAME, 2);
                    dns.addParseDns(new ParseDns(record.CNAME, "black"));
                } else {
                    int bigFlowRoute = domainRules.lookupValue(record.Domain, 8);
                    if (bigFlowRoute != 0) {
                        domainRules.addValueRule(record.CNAME, 8, bigFlowRoute);
                        dns.addParseDns(new ParseDns(record.CNAME, "big_flow_" + ByteUtils.ipToString(bigFlowRoute)));
                    } else if (domainRules.matches(record.Domain, 5)) {
                        domainRules.addRule(record.CNAME, 5);
                        dns.addParseDns(new ParseDns(record.CNAME, "big_flow"));
                    } else {
                        int gameRoute = domainRules.lookupValue(record.Domain, 7);
                        if (gameRoute != 0) {
                            domainRules.addValueRule(record.CNAME, 7, gameRoute);
                            dns.addParseDns(new ParseDns(record.CNAME, "game_" + ByteUtils.ipToString(gameRoute)));
                        } else if (domainRules.matches(record.Domain, 4)) {
                            domainRules.addRule(record.CNAME, 4);
                            dns.addParseDns(new ParseDns(record.CNAME, "game"));
                        } else {
                            int whiteRoute = domainRules.lookupValue(record.Domain, 6);
                            if (whiteRoute != 0) {
                                domainRules.addValueRule(record.CNAME, 6, whiteRoute);
                                dns.addParseDns(new ParseDns(record.CNAME, "white_" + ByteUtils.ipToString(whiteRoute)));
                            } else if (domainRules.matches(record.Domain, 3)) {
                                domainRules.addRule(record.CNAME, 3);
                                dns.addParseDns(new ParseDns(record.CNAME, "white"));
                            } else if (domainRules.matches(record.CNAME, 2)) {
                                dns.addParseDns(new ParseDns(record.CNAME, "black"));
                            } else {
                                int cnameBigFlowRoute = domainRules.lookupValue(record.CNAME, 8);
                                if (cnameBigFlowRoute != 0) {
                                    dns.addParseDns(new ParseDns(record.CNAME, "big_flow_" + ByteUtils.ipToString(cnameBigFlowRoute)));
                                } else if (domainRules.matches(record.CNAME, 5)) {
                                    dns.addParseDns(new ParseDns(record.CNAME, "big_flow"));
                                } else {
                                    int cnameGameRoute = domainRules.lookupValue(record.CNAME, 7);
                                    if (cnameGameRoute != 0) {
                                        dns.addParseDns(new ParseDns(record.CNAME, "game_" + ByteUtils.ipToString(cnameGameRoute)));
                                    } else if (domainRules.matches(record.CNAME, 4)) {
                                        dns.addParseDns(new ParseDns(record.CNAME, "game"));
                                    } else {
                                        int cnameWhiteRoute = domainRules.lookupValue(record.CNAME, 6);
                                        if (cnameWhiteRoute != 0) {
                                            dns.addParseDns(new ParseDns(record.CNAME, "white_" + ByteUtils.ipToString(cnameWhiteRoute)));
                                        } else if (domainRules.matches(record.CNAME, 3)) {
                                            dns.addParseDns(new ParseDns(record.CNAME, "white"));
                                        } else {
                                            dns.addParseDns(new ParseDns(record.CNAME, "no_type"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // One entry is recorded per response, after all answers are labelled.
        if (dnsMessage.header.ResourceCount > 0) {
            TrafficRecorder.getInstance().addDns(dns);
        }
    }

    /**
     * The spare probe uses the game dispatcher's TCP probe path and, like the other probe sends,
     * is not counted in upBytes.
     */
    @Override
    public void sendSpare(byte[] data, int length) {
        gameTunnel.sendProbeTcp(data, length);
    }

    /**
     * Same short narrowing as applyMovieState, applied to the game dispatcher.
     */
    public void applyGameState(int flag, int value) {
        gameTunnel.applyState((short) flag, value);
    }

    /**
     * Dual mode applies to the game dispatcher only.
     */
    public void setDualMode(boolean useDual) {
        gameTunnel.setDualMode(useDual);
    }

    /**
     * Drains the upload counter the same way takeDownBytes drains the download one.
     */
    public long takeUpBytes() {
        return upBytes.getAndSet(0);
    }

}
