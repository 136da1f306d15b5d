package com.calvozo.gogonetpas.iprange;

/**
 * The domestic address set that labels traffic "china_ip" in the traffic log. The first commit does
 * not carry the list of ranges, so ranges is empty and contains answers false.
 */
public class IpRanges {
    public static String[] ranges = {};
    private static IpRangeTree tree = new IpRangeTree(0, 4294967295L);

    /**
     * Builds the tree from ranges ("a.b.c.d-e.f.g.h"); called once on a worker thread.
     */
    public static void load() {
        IpRangeTree loaded = new IpRangeTree(0, 4294967295L);
        for (String range : ranges) {
            String[] parts = range.split("-");
            loaded.addRange(parts[0], parts.length > 1 ? parts[1] : parts[0]);
        }
        tree = loaded;
    }

    /**
     * ip is the unsigned address, 0 to 4294967295.
     */
    public static boolean contains(long ip) {
        return tree.contains(ip);
    }
}
