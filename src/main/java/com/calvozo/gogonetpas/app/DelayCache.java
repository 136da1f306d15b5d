package com.calvozo.gogonetpas.app;

import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entrance delays for the path screen: the time a TCP connection to each entrance host takes (the
 * best over the cached TCP ports). The hosts are the cached entrance list plus the entrance of
 * every cached path. An entrance that does not answer within TIMEOUT_MS gets UNREACHABLE_DELAY; one
 * not measured yet counts as 0. Callbacks run on the measuring thread, not on the main thread.
 */
public class DelayCache {

    public interface DelayCallback {
        void onReady();
    }

    static final int TIMEOUT_MS = 1000;
    static final int UNREACHABLE_DELAY = 9999;

    private static volatile DelayCache instance;

    private final Map<String, Integer> delays = new ConcurrentHashMap<>();
    private final List<DelayCallback> waiting = new ArrayList<>();
    private boolean detecting = false;
    private boolean ready = false;

    public static DelayCache getInstance() {
        if (instance == null) {
            synchronized (DelayCache.class) {
                if (instance == null) {
                    instance = new DelayCache();
                }
            }
        }
        return instance;
    }

    public int getDelay(String entranceIp) {
        if (entranceIp == null) {
            return 0;
        }
        Integer delay = delays.get(entranceIp);
        return delay == null ? 0 : delay;
    }

    /**
     * Measures again and calls back when done. A call during a running measurement waits for it.
     */
    public void startDetection(DelayCallback callback) {
        synchronized (this) {
            waiting.add(callback);
            if (detecting) {
                return;
            }
            detecting = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                measure();
            }
        }).start();
    }

    /**
     * Calls back at once when a measurement has finished before, else when the running (or a new)
     * measurement finishes.
     */
    public void notifyWhenReady(DelayCallback callback) {
        synchronized (this) {
            if (!ready || detecting) {
                startDetection(callback);
                return;
            }
        }
        callback.onReady();
    }

    private void measure() {
        Set<String> hosts = new LinkedHashSet<>();
        ArrayList<String> entrances = AppStorage.getCache().getEntranceInfo();
        if (entrances != null) {
            hosts.addAll(entrances);
        }
        ArrayList<GroupInfo> groups = AppStorage.getCache().getGroupInfo();
        if (groups != null) {
            for (GroupInfo group : groups) {
                if (group.getPath_list() == null) {
                    continue;
                }
                for (Path path : group.getPath_list()) {
                    if (path.getEntrance_ip() != null) {
                        hosts.add(path.getEntrance_ip());
                    }
                }
            }
        }
        Ports ports = AppStorage.getCache().getPorts();
        List<Integer> tcpPorts = ports != null && ports.getTcp_ports() != null ? ports.getTcp_ports() : new ArrayList<Integer>();
        for (String host : hosts) {
            int best = UNREACHABLE_DELAY;
            for (Integer port : tcpPorts) {
                best = Math.min(best, connectTime(host, port));
            }
            delays.put(host, best);
        }
        List<DelayCallback> callbacks;
        synchronized (this) {
            detecting = false;
            ready = true;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (DelayCallback callback : callbacks) {
            callback.onReady();
        }
    }

    private static int connectTime(String host, int port) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return (int) ((System.nanoTime() - start) / 1000000L);
        } catch (Exception e) {
            return UNREACHABLE_DELAY;
        }
    }
}
