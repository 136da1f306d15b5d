/*
 * Stores one probe delay per packet id in a 120-slot array, capping delays at 1000. For example,
 * addDelay(5, 1500) puts 1000 in slot 5, and ids outside 0..119 are ignored.
 */
package com.calvozo.gogonetpas.core.detection;

/**
 * 存放每次探测包的延迟时间
 */
public class DetectionPacket {
    private int total; //包计数
    private int MAX_COUNT = 120; //最大包计算

    private int[] delays = new int[MAX_COUNT];

    public void addDelay(int pid, int delay) {
        if (pid < 0 || pid >= MAX_COUNT) {
            return;
        }

        if (delay > 1000) {
            delay = 1000;
        }
        delays[pid] = delay;
    }


}
