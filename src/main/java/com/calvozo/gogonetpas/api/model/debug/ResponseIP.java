/*
 * Tallies traffic for one ip and port in the same way as RequestIP: a packet count, a byte sum,
 * protocol, type, an is_proxy flag and a timestamp. Both counters start at 0 and are overwritten
 * by their setters, and setTimestamp stores its argument divided by 1000.
 */
package com.calvozo.gogonetpas.api.model.debug;

public class ResponseIP {

    private String ip;
    private boolean is_proxy;
    private int packet_bytes = 0;
    private int packet_count = 0;
    private int port;
    private String protocol;
    private long timestamp;
    private String type;

    //添加网络包
    public void addPacket()
    {
        // Adds one per call, whatever the packet's size.
        this.packet_count++;
    }

    public void addPacketBytes(int bytes)
    {
        // Plain int addition: 1,500 then 40 gives 1,540, and a total past 2,147,483,647 wraps to
        // negative.
        this.packet_bytes = this.packet_bytes + bytes;
    }
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isIs_proxy() {
        return is_proxy;
    }

    public void setIs_proxy(boolean is_proxy) {
        this.is_proxy = is_proxy;
    }

    public int getPacket_bytes() {
        return packet_bytes;
    }

    public void setPacket_bytes(int packet_bytes) {
        this.packet_bytes = packet_bytes;
    }

    public int getPacket_count() {
        return packet_count;
    }

    public void setPacket_count(int packet_count) {
        this.packet_count = packet_count;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    //时间戳是秒 所以这里要单位转换
    public void setTimestamp(long Time) {
        // Integer division truncates toward zero: 1,999 stores 1 and -1,500 stores -1.
        this.timestamp = Time /1000;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
