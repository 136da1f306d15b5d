package com.calvozo.gogonetpas.core.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.core.detection.DetectionResult;
import com.calvozo.gogonetpas.core.model.LossConfig;
import com.calvozo.gogonetpas.core.model.ProxyConfig;
import com.calvozo.gogonetpas.core.model.ProxyRule;
import com.calvozo.gogonetpas.core.vpn.nio.ConnectionTable;
import com.calvozo.gogonetpas.core.vpn.nio.TcpConnection;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import standin.host.Networks;
import standin.host.TunDevice;
import standin.relay.TunnelRelay;
import standin.server.ApiServer;

/**
 * Starts the service under Robolectric with the tun stand-in and the relay stand-in at 127.0.0.1,
 * writes app packets into the tun and reads what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVpnServiceTest {
    private static final int TUN = ByteUtils.ipToInt("198.18.0.3");
    private TunnelRelay relay;
    private DatagramSocket echo;
    private DatagramSocket blackEcho;
    private DatagramSocket dns;
    private LocalVpnService service;

    /**
     * Port 0 lets the system pick a free port, which getLocalPort reads back. The daemon thread
     * echoes each datagram to its sender, or answers with a DNS reply when answerDns is set;
     * closing the socket makes receive throw, which ends the thread.
     */
    private static DatagramSocket echoServer(String address, int port, final boolean answerDns) throws Exception {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // Only packet.getLength() bytes are copied, because the buffer is reused and
                    // may still hold bytes of a longer earlier datagram.
                    byte[] answer = answerDns ? dnsAnswer(Arrays.copyOf(buffer, packet.getLength()))
                            : Arrays.copyOf(buffer, packet.getLength());
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    /** Answers a one-question query with an A record 127.0.0.9 for the asked name. */
    private static byte[] dnsAnswer(byte[] query) {
        // The answer is the whole query plus 16 bytes; header bytes are changed in place and the
        // record is appended after the question, so the question section stays as asked.
        byte[] answer = Arrays.copyOf(query, query.length + 16);
        answer[2] = (byte) 0x81;
        answer[3] = (byte) 0x80;
        answer[7] = 1;
        byte[] record = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 9};
        System.arraycopy(record, 0, answer, query.length, 16);
        return answer;
    }

    private static byte[] udp(int srcPort, String dst, int dstPort, byte[] payload) {
        // 28 bytes are the 20-byte IPv4 header without options plus the 8-byte UDP header; the
        // payload follows at offset 28.
        byte[] packet = new byte[28 + payload.length];
        // Standard IPv4 fields: version 4 with a five-word header, total length at offset 2, TTL
        // 64 at offset 8 and protocol 17 (UDP) at offset 9.
        packet[0] = 0x45;
        ByteUtils.writeShort(packet, 2, (short) packet.length);
        packet[8] = 64;
        packet[9] = 17;
        IpHeader ip = new IpHeader(packet, 0);
        ip.setSourceIp(TUN);
        ip.setDestinationIp(ByteUtils.ipToInt(dst));
        UdpHeader udp = new UdpHeader(packet, 20);
        udp.setSourcePort((short) srcPort);
        udp.setDestinationPort((short) dstPort);
        // The UDP length counts header and payload: 8 + 11 = 19 for "hello relay".
        ByteUtils.writeShort(packet, 24, (short) (8 + payload.length));
        System.arraycopy(payload, 0, packet, 28, payload.length);
        // Computed last, once ports, length and payload are in place, because the UDP checksum
        // covers them as well as the IP addresses.
        ByteUtils.computeUdpChecksum(ip, udp);
        return packet;
    }

    private static byte[] dnsQuery(String name) {
        byte[] head = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        byte[] query = Arrays.copyOf(head, 12 + name.length() + 2 + 4);
        int at = 12;
        for (String label : name.split("\\.")) {
            query[at++] = (byte) label.length();
            for (char c : label.toCharArray()) {
                query[at++] = (byte) c;
            }
        }
        // at now points at the closing zero of the name, so at + 2 and at + 4 are the low bytes of
        // the query type and class, both set to 1.
        query[at + 2] = 1;
        query[at + 4] = 1;
        return query;
    }

    /** True if the IPv4 header checksum of packet is valid. */
    private static boolean ipChecksumValid(byte[] packet) {
        long sum = 0;
        // Adds the 20 header bytes as ten big-endian 16-bit words, the stored checksum included,
        // so a correct header folds to 0xFFFF.
        for (int i = 0; i < 20; i += 2) {
            sum += ((packet[i] & 0xFF) << 8) | (packet[i + 1] & 0xFF);
        }
        // Folds carries back into the low 16 bits, as the one's-complement sum requires.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return sum == 0xFFFF;
    }

    @Before
    public void setUp() throws Exception {
        relay = new TunnelRelay(new int[]{0}, new int[]{0});
        relay.start();
        echo = echoServer("127.0.0.1", 0, false);
        blackEcho = echoServer("127.0.0.2", 0, false);
        dns = echoServer("127.0.0.3", 53, true);
        Gson gson = new Gson();
        String tunnel = "{\"entrance_ip\":\"127.0.0.1\",\"transfer_ip\":\"127.0.0.1\",\"exit_ip\":\"127.0.0.1\","
                + "\"udp_port\":" + relay.udpPort(0) + ",\"tcp_port\":" + relay.tcpPort(0) + "}";
        AppStorage.getCache().setProxyConfig(gson.fromJson("{\"dns\":[\"127.0.0.3\"],\"mtu\":1500,\"protocol\":\"udp\","
                + "\"game_tunnel\":" + tunnel + ",\"movices_tunnel\":" + tunnel + "}", ProxyConfig.class));
        String band = "{\"init\":1,\"normal_end\":5,\"double_end\":10,\"triple_end\":20}";
        AppStorage.getCache().setLossConfig(gson.fromJson("{\"game\":" + band + ",\"movies\":" + band + "}", LossConfig.class));
        AppStorage.getCache().setProxyRule(gson.fromJson("{\"black_list\":[{\"host\":[\"127.0.0.2\"]}],\"white_list\":[],"
                + "\"game\":[{\"host\":[\"*.game.test\"]}],\"big_flow\":[]}", ProxyRule.class));
        AppStorage.getCache().setUserInfo(gson.fromJson("{\"uid\":7}", UserInfo.class));
        AppStorage.getCache().setAppMode(true);

        // The user has consented to the VPN.
        ShadowVpnService.setPrepareResult(null);
        service = Robolectric.setupService(LocalVpnService.class);
        service.onStartCommand(new Intent(), 0, 1);
    }

    @After
    public void tearDown() throws Exception {
        relay.stop();
        echo.close();
        blackEcho.close();
        dns.close();
        // Stops the service only if the test left it running; the stop test has already stopped
        // it.
        if (LocalVpnService.running) {
            service.stopVpn();
        }
    }

    /** Brings the Wi-Fi network up once the service has asked for it. */
    private TunDevice startTunnels() throws Exception {
        // Waits up to 5 s for the service to establish a tun.
        TunDevice tun = TunDevice.awaitNew(null, 5000);
        assertNotNull("the service established no tun", tun);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Polls up to 2 s (100 × 20 ms) until the service has registered at least two network
        // callbacks, so that bringing up Wi-Fi reaches them.
        for (int i = 0; i < 100 && shadowOf(manager).getNetworkCallbacks().size() < 2; i++) {
            Thread.sleep(20);
        }
        Networks.bringUp(RuntimeEnvironment.getApplication(), NetworkCapabilities.TRANSPORT_WIFI);
        // Running the main looper lets queued main-thread work, such as the network callbacks,
        // happen before the test writes packets.
        shadowOf(Looper.getMainLooper()).idle();
        return tun;
    }

    @Test
    public void udpAndIcmpComeBackThroughTheRelayAndBlackTrafficThroughTheDirectTunnel() throws Exception {
        TunDevice tun = startTunnels();
        assertEquals(Arrays.asList("198.18.0.3/32"), tun.addresses);
        assertEquals(Arrays.asList("127.0.0.3"), tun.dnsServers);
        assertTrue(tun.allowedApps.contains("com.calvozo.gogonetpas"));

        // A 36-byte ICMP packet: a 20-byte IPv4 header with protocol 1 at offset 9 and an echo
        // request (type 8) at offset 20.
        byte[] ping = new byte[36];
        ping[0] = 0x45;
        ByteUtils.writeShort(ping, 2, (short) 36);
        ping[8] = 64;
        ping[9] = 1;
        new IpHeader(ping, 0).setSourceIp(TUN);
        new IpHeader(ping, 0).setDestinationIp(ByteUtils.ipToInt("127.0.0.1"));
        ping[20] = 8;
        ping[25] = 5;
        ByteUtils.swapIcmpAddresses(new IpHeader(ping, 0), new com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader(ping, 20));
        tun.write(ping, ping.length);
        byte[] pong = tun.read(3000);
        assertNotNull("no ICMP reply", pong);
        // The reply must be an ICMP echo reply (type 0) with the addresses swapped and a valid
        // header checksum.
        assertEquals(1, pong[9]);
        assertEquals(0, pong[20]);
        assertEquals(ByteUtils.ipToInt("127.0.0.1"), new IpHeader(pong, 0).getSourceIp());
        assertEquals(TUN, new IpHeader(pong, 0).getDestinationIp());
        assertTrue(ipChecksumValid(pong));
        assertEquals(12, (int) relay.tunnelTypes.get("127.0.0.1"));

        byte[] hello = "hello relay".getBytes();
        tun.write(udp(40000, "127.0.0.1", echo.getLocalPort(), hello), 28 + hello.length);
        byte[] reply = tun.read(3000);
        assertNotNull("no UDP reply", reply);
        // Ports are compared unsigned with & 0xFFFF, since values such as 40000 do not fit a
        // signed short.
        assertEquals(echo.getLocalPort(), new UdpHeader(reply, 20).getSourcePort() & 0xFFFF);
        assertEquals(40000, new UdpHeader(reply, 20).getDestinationPort() & 0xFFFF);
        assertArrayEquals(hello, Arrays.copyOfRange(reply, 28, reply.length));
        assertEquals(2, (int) relay.tunnelTypes.get("127.0.0.1"));

        // The relay's data frame count is taken before the black-listed send; an unchanged count
        // afterwards shows that the reply came without passing the relay.
        int frames = relay.dataFrames.get();
        byte[] direct = "direct".getBytes();
        tun.write(udp(40001, "127.0.0.2", blackEcho.getLocalPort(), direct), 28 + direct.length);
        byte[] directReply = tun.read(3000);
        assertNotNull("no reply through the direct tunnel", directReply);
        assertEquals(ByteUtils.ipToInt("127.0.0.2"), new IpHeader(directReply, 0).getSourceIp());
        assertEquals(blackEcho.getLocalPort(), new UdpHeader(directReply, 20).getSourcePort() & 0xFFFF);
        assertEquals(40001, new UdpHeader(directReply, 20).getDestinationPort() & 0xFFFF);
        assertArrayEquals(direct, Arrays.copyOfRange(directReply, 28, directReply.length));
        assertEquals(frames, relay.dataFrames.get());
    }

    @Test
    public void dnsAnswerTeachesTheGameRule() throws Exception {
        TunDevice tun = startTunnels();
        byte[] query = dnsQuery("www.game.test");
        // The name matches the game rule's *.game.test pattern.
        tun.write(udp(40002, "127.0.0.3", 53, query), 28 + query.length);
        byte[] answer = tun.read(3000);
        assertNotNull("no DNS answer", answer);
        assertEquals(53, new UdpHeader(answer, 20).getSourcePort() & 0xFFFF);
        assertEquals(12, (int) relay.tunnelTypes.get("127.0.0.3"));

        byte[] data = "to the learned address".getBytes();
        tun.write(udp(40003, "127.0.0.9", 9, data), 28 + data.length);
        for (int i = 0; i < 100 && relay.tunnelTypes.get("127.0.0.9") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(12, (int) relay.tunnelTypes.get("127.0.0.9"));
    }

    @Test
    public void probesThroughTheTunnelsPickTheCopyCounts() throws Exception {
        startTunnels();
        // The first round goes 2 s after start, the evaluation after 10 rounds.
        for (int i = 0; i < 200 && AppStorage.getCache().getAbGameResult() == null; i++) {
            Thread.sleep(100);
        }
        DetectionResult game = AppStorage.getCache().getGameResult();
        DetectionResult movies = AppStorage.getCache().getMoviesResult();
        assertNotNull(game);
        assertTrue(game.getTotal() >= 9);
        assertTrue("game loss " + game.getLoss(), game.getLoss() < 5);
        // With the loss bands set in setUp, game is expected at "double" and movies at "normal".
        assertEquals("double", game.getMul());
        assertEquals("normal", movies.getMul());
        // The TCP probes: echoes on the pooled tunnel connections.
        DetectionResult gameTcp = AppStorage.getCache().getAbGameResult();
        // At least 9 rounds must be counted; TCP loss may go up to 20, while game UDP loss must
        // stay below 5.
        assertTrue(gameTcp.getTotal() >= 9);
        assertTrue("game tcp loss " + gameTcp.getLoss(), gameTcp.getLoss() < 20);
        assertTrue(AppStorage.getCache().getAbMoviesResult().getLoss() < 20);
    }

    @Test
    public void heartbeatCarriesTheTrafficToTheServer() throws Exception {
        // ApiServer on port 0 takes a free port, and both the API setting and DomainDetector's
        // current domain are pointed at it.
        String api = "http://127.0.0.1:" + ApiServer.start(0);
        System.setProperty(DomainDetector.API_SETTING, api);
        DomainDetector.useDomain(api);
        LoginRequest request = new LoginRequest();
        request.setUsername("13800000000");
        request.setPassword("123456");
        request.setArea_code(86);
        request.setMac(AppStorage.getCache().getMac());
        // A real login fills the cache with the user, the user-info cache key and the heartbeat
        // ack before the tunnels start.
        LoginData login = AppStorage.getStore().login(request).blockingFirst().getData();
        AppStorage.getCache().setUserInfo(login.getUser_info());
        AppStorage.getCache().setUserInfoKey(login.getCache_keys().getUser_info());
        AppStorage.getCache().setHeartBeatAck(login.getHeart_beat_ack());
        // Used flow before any traffic, compared below with the value from a second login.
        double before = AppStorage.getCache().getUserInfo().getUsed_flow();
        TunDevice tun = startTunnels();
        // With logging on the scheduler sends on its first tick, 30 s after the start, and uploads
        // the traffic log too.
        LocalVpnService.logEnabled = true;
        byte[] data = new byte[1400];
        // 40 datagrams with 1400-byte payloads (1428 bytes each as IP packets, 57120 bytes in all)
        // are echoed, each reply read before the next write.
        for (int i = 0; i < 40; i++) {
            tun.write(udp(40010, "127.0.0.1", echo.getLocalPort(), data), 28 + data.length);
            assertNotNull(tun.read(3000));
        }
        // The server's answer turns logging off again (its is_debug is false).
        for (int i = 0; i < 450 && LocalVpnService.logEnabled; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(LocalVpnService.logEnabled);
        double after = AppStorage.getStore().login(request).blockingFirst().getData().getUser_info().getUsed_flow();
        // The server must have raised used flow by at least 0.1 from the reported traffic, and the
        // service must still be running.
        assertTrue("used flow " + before + " -> " + after, after >= before + 0.1);
        assertTrue(LocalVpnService.running);
    }

    @Test
    public void stopEndsTheTunAndTheService() throws Exception {
        TunDevice tun = startTunnels();
        service.stopVpn();
        assertFalse(LocalVpnService.running);
        // The tun may close after stopVpn returns, so the test polls up to 2 s for it.
        for (int i = 0; i < 100 && !tun.isClosed(); i++) {
            Thread.sleep(20);
        }
        assertTrue(tun.isClosed());
        // Each thread named VpnServiceThread or SendEchoPacketThread gets 3 s to end; one still
        // alive fails the test with its stack trace in the message.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("VpnServiceThread") || thread.getName().equals("SendEchoPacketThread")) {
                thread.join(3000);
                assertFalse(thread.getName() + Arrays.toString(thread.getStackTrace()), thread.isAlive());
            }
        }
        // No new tun may appear within 500 ms after the stop.
        assertNull(TunDevice.awaitNew(tun, 500));
    }

    @Test
    public void portCheckOnAHeldPortClosesItsSocket() throws Exception {
        try (java.net.ServerSocket held = new java.net.ServerSocket(0)) {
            // Counts this process's open file descriptors through /proc/self/fd, which exists on
            // Linux hosts.
            int before = new java.io.File("/proc/self/fd").list().length;
            for (int i = 0; i < 40; i++) {
                assertFalse(ConnectionTable.isPortFree(held.getLocalPort()));
            }
            // 40 checks on the occupied port may add fewer than 20 descriptors, so each check has
            // to close its socket; the margin absorbs descriptors opened elsewhere.
            assertTrue(new java.io.File("/proc/self/fd").list().length < before + 20);
        }
    }

    @Test
    public void failedReconnectAfterCloseCanBeRetried() {
        // The connection is closed before its first connect; each later connect must open a fresh
        // channel, so the second attempt gets a different SocketChannel than the first.
        TcpConnection connection = new TcpConnection(new InetSocketAddress("224.0.0.1", 80), true);
        connection.close();
        connection.connect(ShadowNetwork.newInstance(1));
        java.nio.channels.SocketChannel first = connection.channel;
        connection.connect(ShadowNetwork.newInstance(1));
        assertNotSame(first, connection.channel);
    }
}
