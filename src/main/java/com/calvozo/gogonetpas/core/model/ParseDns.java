package com.calvozo.gogonetpas.core.model;

/**
 * One entry of a DNS log record: an answer's address or CNAME target and the rule label it got
 * ("black", "game_1.2.3.4", "no_type", ...).
 */
public class ParseDns {
    private String ip;
    private String type;

    public ParseDns(String ip, String type) {
        this.ip = ip;
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }
}
