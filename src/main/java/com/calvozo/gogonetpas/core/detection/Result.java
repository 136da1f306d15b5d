/*
 * Tracks the probes of one ip:port target: sendPacket reserves the next slot as unanswered (1000),
 * addPacket stores the measured time under the probe's id, and getResult turns the slots into
 * loss, min, max, average and deviation. Slots are not reused, so at most 100 probes are counted.
 */
package com.calvozo.gogonetpas.core.detection;

import com.calvozo.gogonetpas.api.model.start.DetectionDelayInfo;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import java.net.InetSocketAddress;

public class Result {
    public DetectionSocketChannel channel;
    public String ip;
    private int intIP;
    public int port;
    private boolean isTcp;
    public final static int MAX_PACKETS = 100;
    private int[] packets;
    private int count;

    public Result(String ip, int port, boolean isTcp) {
        this.packets = new int[MAX_PACKETS];
        this.count = 0;
        this.ip = ip;
        this.intIP = ByteUtils.ipToInt(ip);
        this.port = port;
        this.isTcp = isTcp;
    }

    /**
     * The id is the slot index sendPacket handed out; ids of MAX_PACKETS or more are dropped, and
     * a stored time of 1000 or more still counts as loss.
     */
    public void addPacket(int packetId, int time) {
        if (packetId >= MAX_PACKETS) return;
        packets[packetId] = time;
    }

    public int getCount() {
        return count;
    }

    public int getIP() {
        return intIP;
    }

    public DetectionDelayInfo getResult() {
        // A newest slot still at 1000 is left out, so a probe sent just before shutdown is not
        // taken as lost.
        if (count > 0 && packets[count - 1] == 1000) count--;

        int loss = 0;
        double total_time = 0;
        double total_time2 = 0;
        double min_delay = 1e3;
        double max_delay = 0;

        int received = 0;
        for (int i = 0; i < count; ++i) {
            int t = packets[i];
            // Slots still at 1000 (no reply) count as loss for UDP and TCP alike.
            if (t >= 1000) {
                loss++;
            } else {
                received++;
                total_time += packets[i];
                total_time2 += packets[i] * packets[i];
                max_delay = Math.max(max_delay, packets[i]);
                min_delay = Math.min(min_delay, packets[i]);
            }
        }
        // With count 0 this is 0/0, NaN in double arithmetic, but received is then 0 as well and
        // the else branch sets 100.
        double loss_percent = (1.0 * loss / count * 100);
        double avg;
        double mdev;
        if (received > 0) {
            avg = total_time / received;
            // mdev is sqrt(mean of squares − square of mean); replies of 20 and 40 give sqrt(1000
            // − 900) = 10.
            mdev = Math.sqrt(total_time2 / received - avg * avg);
        } else {
            avg = 1e3;
            mdev = 1e3;
            loss_percent = 100.0;
        }

        DetectionDelayInfo res = new DetectionDelayInfo();
        res.setEntrance_ip(ip);
        res.setPort(port);
        res.setAvg_delay((int) avg);
        res.setTotal(count);
        res.setLoss((int) loss_percent);
        res.setMax_delay((int) max_delay);
        res.setMin_delay((int) min_delay);
        res.setMdev((int) mdev);

        // Only a TCP target that got at least one reply is reported as usable.
        if (isTcp && received > 0) res.setUsable(true);
        else res.setUsable(false);

        return res;
    }

    public InetSocketAddress getSocketAddr() {
        return new InetSocketAddress(ip, port);
    }

    public String getStrIP() {
        return ip;
    }

    public boolean isTcp() {
        return isTcp;
    }

    /**
     * Once 100 slots are used further calls change nothing, which is what stops both senders.
     */
    public void sendPacket() {
        if (count >= MAX_PACKETS) return;
        packets[count] = 1000;
        count++;
    }
}
