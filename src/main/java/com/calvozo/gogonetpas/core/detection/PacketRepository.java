/*
 * Keeps one reply time per probe slot with a ring index: initPacket reserves slot sendPackets %
 * 100 as unanswered (1000) and returns it, addPacket lowers that slot to the reply time, and
 * getDetectionResult reduces the first min(sent, 100) slots into one reused DetectionResult.
 */
package com.calvozo.gogonetpas.core.detection;

/**
 * Stores the round-trip times of sent packets.
 */

public class PacketRepository {

    public static final int MAX_PACKETS = 100;
    private int[] packets;
    private int sendPackets;
    private DetectionResult result;
    private int continuousLossPacket;

    public PacketRepository() {
        result = new DetectionResult();
        sendPackets = 0;
        packets = new int[MAX_PACKETS];
        continuousLossPacket = 0;
    }

    /**
     * Ids outside 0..99 are ignored; a time of 1000 or more marks loss, while a faster reply
     * resets the run of consecutive losses and keeps the smaller of the new and stored time.
     */
    public void addPacket(int packetId, int time) {
        if (packetId < 0 || packetId >= MAX_PACKETS) return;
        if (time >= 1000) {
            packets[packetId] = 1000;
        } else {
            continuousLossPacket = 0;
            packets[packetId] = Math.min(time, packets[packetId]);
        }
    }

    /**
     * Returns null before any probe; slots 10, 30 and 1000 give loss 33%, avg 20 and mdev
     * sqrt(1000 / 2 − 400) = 10.
     */
    public DetectionResult getDetectionResult() {
        int total = Math.min(sendPackets, MAX_PACKETS);
        if (total > 0) {
            int loss = 0;
            int received = 0;
            double loss_percent;
            double total_time = 0;
            double total_time2 = 0;
            double min_delay = 1e3;
            double max_delay = 0;

            for (int i = 0; i < total; ++i) {
                int t = packets[i];
                if (t >= 1000) {
                    loss++;
                } else {
                    received++;
                    total_time += t;
                    total_time2 += t * t;
                    max_delay = Math.max(max_delay, t);
                    min_delay = Math.min(min_delay, packets[i]);
                }
            }
            loss_percent = (1.0 * loss / total * 100);
            double avg;
            double mdev;
            if (received > 0) {
                avg = total_time / received;
                mdev = Math.sqrt(total_time2 / received - avg * avg);
            } else {
                avg = 1e3;
                mdev = 1e3;
                loss_percent = 100.0;
            }

            result.setAvg_delay((int) avg);
            result.setTotal(total);
            result.setLoss((int) loss_percent);
            result.setMax_delay((int) max_delay);
            result.setMin_delay((int) min_delay);
            result.setMdev((int) mdev);
            result.setContinuousLossPacket(continuousLossPacket);

            return result;
        }

        return null;
    }

    /**
     * Each call also increments continuousLossPacket, which only addPacket with a time below 1000
     * resets.
     */
    public int initPacket() {
        int i = sendPackets % MAX_PACKETS;
        sendPackets++;
        packets[i % MAX_PACKETS] = 1000;
        continuousLossPacket++;
        return i;
    }
}
