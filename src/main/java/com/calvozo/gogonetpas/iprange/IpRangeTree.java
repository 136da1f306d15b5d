/*
 * Records IPv4 addresses and ranges in a lazily built binary segment tree over unsigned 32-bit
 * values, either as plain membership or with an int value per range. An insert splits a range at
 * each node's midpoint until it lands on nodes whose whole span it covers, and a parent is marked
 * covered once both of its children are. A lookup walks from the root toward the address and
 * answers from the first covered node on the path; a miss gives false or 0.
 */
package com.calvozo.gogonetpas.iprange;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

/**
 * Segment tree over the IPv4 address space; a node is covered once its whole range was added.
 * A value range keeps its value on the covered nodes it was added to.
 */
public class IpRangeTree {
    /**
     * Bounds are inclusive, and the children split at mid into [start, mid] and [mid + 1, end].
     */
    private long start;
    private long end;
    private long mid;
    /**
     * True when every address in [start, end] has been added; nothing below a covered node is
     * consulted.
     */
    private boolean covered;
    private int value;
    public IpRangeTree left = null;
    public IpRangeTree right = null;

    public IpRangeTree(long start, long end) {
        this.start = start;
        this.end = end;
        // For the root 0..4294967295, mid is 2147483647, so the upper child starts at 128.0.0.0.
        this.mid = (start + end) / 2;
        this.covered = false;
        this.value = 0;
    }

    private int lookupNode(IpRangeTree node, long ip) {
        // The walk visits at most 33 nodes for the full 32-bit root, one per halving. A null child
        // means nothing was inserted below that point.
        while (node != null) {
            if (node.covered) return node.value;
            if (node.start == node.end) return 0;
            if (ip <= node.mid) {
                node = node.left;
            } else {
                node = node.right;
            }
        }
        return 0;
    }

    public void addRangeWithValue(String startStr, String endStr, int value) {
        // The mask keeps only the low 32 bits, so an address whose int form is negative maps to
        // 2^31 and above. Reversed bounds are ignored.
        long s = ByteUtils.ipToInt(startStr) & 4294967295L;
        long e = ByteUtils.ipToInt(endStr) & 4294967295L;
        if (s > e) return;
        insertWithValue(this, s, e, value);
    }

    public int lookup(long ip) {
        return lookupNode(this, ip);
    }

    /**
     * Unlike the string methods, this does not mask ip, so callers must pass the unsigned value.
     */
    public void addAddressWithValue(long ip, int value) {
        insertWithValue(this, ip, ip, value);
    }

    private void insertWithValue(IpRangeTree node, long s, long e, int value) {
        // A covered node takes the newest value for its whole span, even when the new range is
        // smaller. For example, adding 0..7=1 and then 2..2=5 makes all of 0..7 look up 5.
        if (node.covered) {
            node.value = value;
            return;
        }
        if (s == node.start && e == node.end) {
            node.value = value;
            node.covered = true;
        } else if (node.start == node.end) {
            node.value = value;
            node.covered = true;
        } else {
            if (node.left == null) {
                node.left = new IpRangeTree(node.start, node.mid);
            }
            if (node.right == null) {
                node.right = new IpRangeTree(node.mid + 1, node.end);
            }
            // For example, at node 0..7 (mid 3), the range 2..5 is split into 2..3 on the left and
            // 4..5 on the right.
            if (e <= node.mid) {
                insertWithValue(node.left, s, e, value);
            } else if (s > node.mid) {
                insertWithValue(node.right, s, e, value);
            } else {
                insertWithValue(node.left, s, node.mid, value);
                insertWithValue(node.right, node.mid + 1, e, value);
            }
            // Once both halves are covered, the parent is marked too, so lookups stop one level
            // higher. Adding 0..3 and then 4..7 with one value marks the 0..7 node; halves with
            // different values stay apart.
            if (node.left.covered && node.right.covered && node.left.value == node.right.value) {
                node.value = value;
                node.covered = true;
            }
        }
    }

    public void addRange(String startStr, String endStr) {
        long s = ByteUtils.ipToInt(startStr) & 4294967295L;
        long e = ByteUtils.ipToInt(endStr) & 4294967295L;
        if (s > e) return;
        insert(this, s, e);
    }

    public void add(long ip) {
        insert(this, ip, ip);
    }

    /**
     * Membership-only counterpart of insertWithValue; a covered node absorbs any further range
     * that reaches it.
     */
    private void insert(IpRangeTree node, long s, long e) {
        if (node.covered) return;
        if (s == node.start && e == node.end) {
            node.covered = true;
        } else if (node.start == node.end) {
            node.covered = true;
        } else {
            if (node.left == null) {
                node.left = new IpRangeTree(node.start, node.mid);
            }
            if (node.right == null) {
                node.right = new IpRangeTree(node.mid + 1, node.end);
            }
            if (e <= node.mid) {
                insert(node.left, s, e);
            } else if (s > node.mid) {
                insert(node.right, s, e);
            } else {
                insert(node.left, s, node.mid);
                insert(node.right, node.mid + 1, e);
            }
            // Halves merge here without comparing values, since this tree keeps no values.
            if (node.left.covered && node.right.covered) {
                node.covered = true;
            }
        }
    }

    public boolean contains(long ip) {
        return containsNode(this, ip);
    }

    private boolean containsNode(IpRangeTree node, long ip) {
        while (node != null) {
            if (node.covered) return true;
            if (node.start == node.end) return false;
            if (ip <= node.mid) {
                node = node.left;
            } else {
                node = node.right;
            }
        }
        return false;
    }
}
