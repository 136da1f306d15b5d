/*
 * Collects a debug report on top of BaseRequest. It holds client identity (client_type,
 * client_version, mac, uid), entrance_ip and port, total_memory as a string, and four lists of
 * DNS, RequestIP, ResponseIP and SystemInfo entries. Each list starts empty and grows through an
 * add method or through the list a getter returns, because getters hand out the field itself, not
 * a copy. A list setter replaces the whole list, so later add calls go to the new list.
 */
package com.calvozo.gogonetpas.api.model.debug;

import com.calvozo.gogonetpas.api.model.BaseRequest;
import com.calvozo.gogonetpas.core.model.DNS;

import java.util.ArrayList;

public class DebugRequest extends BaseRequest {

    private int client_type;
    private String client_version;
    private String entrance_ip;
    private String mac;
    private int port;
    /**
     * Created with the object so addDNS works before any setDns call; if setDns stores null,
     * addDNS then throws NullPointerException.
     */
    private ArrayList<DNS> dns = new ArrayList<>();
    private ArrayList<RequestIP> request_ip = new ArrayList<>();
    private ArrayList<ResponseIP> response_ip = new ArrayList<>();
    private ArrayList<SystemInfo> system_info = new ArrayList<>();
    /**
     * Kept as a string, so no unit or number format is enforced here.
     */
    private String total_memory;
    private int uid;

    /**
     * Appends in call order; ArrayList keeps duplicates, so adding the same DNS twice lists it
     * twice.
     */
    public void addDNS(DNS dns)
    {
        this.dns.add(dns);
    }
    public void addRequestIP(RequestIP ip)
    {
        this.request_ip.add(ip);
    }

    public void addResponseIP(ResponseIP ip)
    {
        this.response_ip.add(ip);
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    /**
     * Returns the live list, so the caller's additions or removals show up in this request.
     */
    public ArrayList<DNS> getDns() {
        return dns;
    }

    /**
     * Replaces the list; entries added to the old list earlier are no longer part of this request.
     */
    public void setDns(ArrayList<DNS> dns) {
        this.dns = dns;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ArrayList<RequestIP> getRequest_ip() {
        return request_ip;
    }

    public void setRequest_ip(ArrayList<RequestIP> request_ip) {
        this.request_ip = request_ip;
    }

    public ArrayList<ResponseIP> getResponse_ip() {
        return response_ip;
    }

    public void setResponse_ip(ArrayList<ResponseIP> response_ip) {
        this.response_ip = response_ip;
    }

    /**
     * system_info has no add method; it grows only through this returned list or by
     * setSystem_info.
     */
    public ArrayList<SystemInfo> getSystem_info() {
        return system_info;
    }

    public void setSystem_info(ArrayList<SystemInfo> system_info) {
        this.system_info = system_info;
    }

    public String getTotal_memory() {
        return total_memory;
    }

    public void setTotal_memory(String total_memory) {
        this.total_memory = total_memory;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


}
