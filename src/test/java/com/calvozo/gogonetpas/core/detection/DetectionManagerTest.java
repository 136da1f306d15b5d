package com.calvozo.gogonetpas.core.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.start.Delay;
import com.calvozo.gogonetpas.api.model.start.DetectionDelayInfo;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.relay.TunnelRelay;

/**
 * The pre-start probe against the echo server stand-in: UDP and TCP echoes to each entrance and
 * port, and what goes into the start request.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionManagerTest {
    private TunnelRelay relay;

    @Before
    public void setUp() throws Exception {
        // The relay starts before the cache is filled, because the cached port lists need the
        // ports it actually listens on.
        relay = new TunnelRelay(new int[]{0}, new int[]{0});
        relay.start();
        Gson gson = new Gson();
        AppStorage.getCache().setUserInfo(gson.fromJson("{\"uid\":7}", UserInfo.class));
        AppStorage.getCache().setEntranceInfo(new ArrayList<>(Arrays.asList("127.0.0.1")));
        AppStorage.getCache().setPorts(gson.fromJson("{\"udp_ports\":[" + relay.udpPort(0) + "],\"tcp_ports\":["
                + relay.tcpPort(0) + "]}", Ports.class));
    }

    @After
    public void tearDown() {
        relay.stop();
    }

    @Test
    public void echoesMeasureEveryEntranceAndPort() throws Exception {
        DetectionManager manager = new DetectionManager();
        manager.init();
        // The manager probes in the background; the test allows 3 s before reading the result.
        Thread.sleep(3000);
        Delay delay = manager.getResult();

        assertEquals(1, delay.getUdp().size());
        DetectionDelayInfo udp = delay.getUdp().get(0);
        assertEquals("127.0.0.1", udp.getEntrance_ip());
        assertEquals(relay.udpPort(0), udp.getPort());
        assertEquals(100, udp.getTotal());
        assertTrue("udp loss " + udp.getLoss(), udp.getLoss() < 5);
        assertTrue(udp.getAvg_delay() < 1000);

        DetectionDelayInfo tcp = delay.getTcp().get(0);
        assertEquals(relay.tcpPort(0), tcp.getPort());
        assertEquals(100, tcp.getTotal());
        assertTrue(tcp.isUsable());
        assertTrue(tcp.getMax_delay() < 1000);
        // 100 UDP plus 100 TCP probes make 200 echoes; at least 190 must reach the relay, so up to
        // 10 may be lost.
        assertTrue(relay.echoFrames.get() >= 190);
    }

    @Test
    public void unansweredTcpEchoesCountAsLoss() {
        Result result = new Result("127.0.0.1", 80, true);
        result.sendPacket();
        // Three sends with one 20 ms answer: the only answered probe sets the average to 20, and
        // the expected loss is 50.
        result.addPacket(0, 20);
        result.sendPacket();
        result.sendPacket();
        DetectionDelayInfo info = result.getResult();
        assertEquals(50, info.getLoss());
        assertEquals(20, info.getAvg_delay());

        // Probes that get no answer at all must leave the result unusable.
        Result dead = new Result("127.0.0.1", 80, true);
        dead.sendPacket();
        dead.sendPacket();
        assertFalse(dead.getResult().isUsable());
    }
}
