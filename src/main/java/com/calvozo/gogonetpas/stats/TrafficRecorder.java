/*
 * Gathers debug traffic in one shared recorder: DNS records, plus one entry per distinct request
 * and response endpoint with its packet count and byte total. The constructor fills the fixed
 * identity fields of a DebugRequest from the AppStorage cache, the record methods add to the
 * lists, and buildDebugRequest copies the lists into that same DebugRequest. Every list access
 * happens while holding the debugRequest monitor, which is the lock shared by all of these
 * methods.
 */
package com.calvozo.gogonetpas.stats;

import com.google.gson.Gson;
import com.calvozo.gogonetpas.api.model.debug.DebugRequest;
import com.calvozo.gogonetpas.api.model.debug.RequestIP;
import com.calvozo.gogonetpas.api.model.debug.ResponseIP;
import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;
import com.calvozo.gogonetpas.core.model.DNS;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.util.ArrayList;
import java.util.Iterator;

public class TrafficRecorder {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static TrafficRecorder instance;
    private int uid;
    private ArrayList<DNS> dnsRecords;
    private ArrayList<RequestIP> requestIps;
    private ArrayList<ResponseIP> responseIps;
    /**
     * Also serves as the lock that guards the three lists.
     */
    private DebugRequest debugRequest = new DebugRequest();

    /**
     * Reads the game tunnel, user info and the other identity values from the cache, so these must
     * be loaded before the first getInstance call.
     */
    public TrafficRecorder() {
        ProxyTunnel proxyTunnel = AppStorage.getCache().getProxyConfig().getGame_tunnel();
        this.uid = AppStorage.getCache().getUserInfo().getUid();
        this.debugRequest.setEntrance_ip(proxyTunnel.getEntrance_ip());
        this.debugRequest.setPort(proxyTunnel.getUdp_port());
        this.debugRequest.setUid(this.uid);
        this.debugRequest.setMac(AppStorage.getCache().getMac());
        this.debugRequest.setClient_type(AppStorage.getCache().getSchemaVersion());
        this.debugRequest.setClient_version(AppStorage.getCache().getAppInfo());
        this.dnsRecords = new ArrayList<>();
        this.requestIps = new ArrayList<>();
        this.responseIps = new ArrayList<>();
    }

    public static TrafficRecorder getInstance() {
        if (instance == null) {
            instance = new TrafficRecorder();
        }
        return instance;
    }

    public DebugRequest buildDebugRequest() {
        synchronized (this.debugRequest) {
            Gson gson = new Gson();
            // The JSON round trip produces detached copies whose elements are Gson's generic maps
            // rather than the model objects, so later recording does not change what was built.
            this.debugRequest.setDns(gson.fromJson(gson.toJson(this.dnsRecords), ArrayList.class));
            this.debugRequest.setRequest_ip(gson.fromJson(gson.toJson(this.requestIps), ArrayList.class));
            this.debugRequest.setResponse_ip(gson.fromJson(gson.toJson(this.responseIps), ArrayList.class));
            // Only the DNS records are cleared. Request and response entries remain, so each build
            // reports totals accumulated since the recorder was created.
            this.dnsRecords.clear();
        }
        // Every call returns the same DebugRequest object, and it is returned outside the lock.
        return this.debugRequest;
    }

    /**
     * Entries are keyed by ip, port, protocol and type, and isProxy and the timestamp come from
     * the first packet seen for a key. For example, two calls for one key with 100 and then 60
     * bytes leave a single entry: it is created with 100 bytes, then receives addPacketBytes(60)
     * and a second addPacket call.
     */
    public void recordResponse(String ip, int port, String protocol, String type, boolean isProxy, int packetBytes) {
        synchronized (this.debugRequest) {
            Iterator<ResponseIP> it = this.responseIps.iterator();
            // The list is scanned linearly for each packet. The loop ends either after updating
            // the first matching entry or, once the iterator runs out, after appending a new one.
            while (true) {
                if (it.hasNext()) {
                    ResponseIP next = it.next();
                    if (next.getIp().equals(ip) && next.getPort() == port && next.getProtocol().equals(protocol) && next.getType().equals(type)) {
                        next.addPacketBytes(packetBytes);
                        next.addPacket();
                        break;
                    }
                } else {
                    ResponseIP responseIP = new ResponseIP();
                    responseIP.setPacket_bytes(packetBytes);
                    responseIP.addPacket();
                    responseIP.setIp(ip);
                    responseIP.setPort(port);
                    responseIP.setIs_proxy(isProxy);
                    responseIP.setType(type);
                    responseIP.setTimestamp(System.currentTimeMillis());
                    responseIP.setProtocol(protocol);
                    this.responseIps.add(responseIP);
                    break;
                }
            }
        }
    }

    public void addDns(DNS dns) {
        synchronized (this.debugRequest) {
            this.dnsRecords.add(dns);
        }
    }

    /**
     * Uses the same keying and update rules as recordResponse, applied to the request list.
     */
    public void recordRequest(String ip, int port, String protocol, String type, boolean isProxy, int packetBytes) {
        synchronized (this.debugRequest) {
            Iterator<RequestIP> it = this.requestIps.iterator();
            while (true) {
                if (it.hasNext()) {
                    RequestIP next = it.next();
                    if (next.getIp().equals(ip) && next.getPort() == port && next.getProtocol().equals(protocol) && next.getType().equals(type)) {
                        next.addPacketBytes(packetBytes);
                        next.addPacket();
                        break;
                    }
                } else {
                    RequestIP requestIP = new RequestIP();
                    requestIP.setPacket_bytes(packetBytes);
                    requestIP.addPacket();
                    requestIP.setIp(ip);
                    requestIP.setPort(port);
                    requestIP.setIs_proxy(isProxy);
                    requestIP.setType(type);
                    requestIP.setTimestamp(System.currentTimeMillis());
                    requestIP.setProtocol(protocol);
                    this.requestIps.add(requestIP);
                    break;
                }
            }
        }
    }
}
