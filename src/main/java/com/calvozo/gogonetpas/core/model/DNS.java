/*
 * Holds one domain's DNS result: the domain, the server that answered, a proxy flag, a list of
 * ParseDns entries and a timestamp. Entries are added one at a time through addParseDns or
 * replaced as a whole by setParse_dns_list. The getter returns the stored list itself, so changes
 * made through it change this object.
 */
package com.calvozo.gogonetpas.core.model;

import java.util.ArrayList;

public class DNS {
    private String domain;
    private String dns_server;
    private boolean dns_proxy;
    //这个代表的是 域名对应的ip集合
    private ArrayList<ParseDns> parse_dns_list = new ArrayList<>();
    private long timestamp;

    public void addParseDns(ParseDns parse_dns_item) {
        this.parse_dns_list.add(parse_dns_item);
    }

    public String getDns_server() {
        return dns_server;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<ParseDns> getParse_dns_list() {
        return parse_dns_list;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDns_proxy() {
        return dns_proxy;
    }

    public void setDns_proxy(boolean dns_proxy) {
        this.dns_proxy = dns_proxy;
    }

    public void setDns_server(String dns_server) {
        this.dns_server = dns_server;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setParse_dns_list(ArrayList<ParseDns> parse_dns_list) {
        this.parse_dns_list = parse_dns_list;
    }

    /**
     * Integer division by 1000 drops the low three digits, so 5999 is stored as 5. getTimestamp
     * returns this reduced value, not the value that was passed in.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp / 1000;
    }
}
