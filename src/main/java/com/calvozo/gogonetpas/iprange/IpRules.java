/*
 * Keeps eight separate IPv4 range trees chosen by an int type: types 1 to 5 hold plain membership
 * and types 6 to 8 hold int values. A rule string can be a single address, a "start-end",
 * "start,end" or "start|end" pair, or an address with "*" octets, and each form is reduced to a
 * start and end address before it reaches a tree. Type numbers outside 1 to 8 are ignored on
 * insert and answer false or 0 on query. The value types are filled only through the WithValue
 * methods.
 */
package com.calvozo.gogonetpas.iprange;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;
import lib.log.core.LogUtil;

public class IpRules implements RuleSet {
    /**
     * 2^32 − 1 is the highest address as an unsigned value, and every tree spans 0 up to it.
     */
    private static long maxAddress = 4294967295L;
    private IpRangeTree ipRangesType3 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType2 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType1 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType5 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType4 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType6 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType8 = new IpRangeTree(0, maxAddress);
    private IpRangeTree ipRangesType7 = new IpRangeTree(0, maxAddress);

    public void addRange(String rangeStr, int type) {
        String cleaned = rangeStr.trim();
        String[] parts = null;
        if (cleaned.contains("-")) {
            parts = cleaned.split("-");
        } else if (cleaned.contains(",")) {
            parts = cleaned.split(",");
        } else if (cleaned.contains("|")) {
            parts = cleaned.split("\\|");
        }
        if (parts != null && parts.length == 2) {
            // If either side fails the address check, the rule is dropped without a log entry.
            if (!ByteUtils.isIpAddress(parts[0])) return;
            if (!ByteUtils.isIpAddress(parts[1])) return;
            if (type == 3) {
                ipRangesType3.addRange(parts[0], parts[1]);
            } else if (type == 2) {
                ipRangesType2.addRange(parts[0], parts[1]);
            } else if (type == 1) {
                ipRangesType1.addRange(parts[0], parts[1]);
            } else if (type == 4) {
                ipRangesType4.addRange(parts[0], parts[1]);
            } else if (type == 5) {
                ipRangesType5.addRange(parts[0], parts[1]);
            }
        } else if (ByteUtils.isIpAddress(cleaned)) {
            if (type == 3) {
                ipRangesType3.addRange(cleaned, cleaned);
            } else if (type == 2) {
                ipRangesType2.addRange(cleaned, cleaned);
            } else if (type == 1) {
                ipRangesType1.addRange(cleaned, cleaned);
            } else if (type == 4) {
                ipRangesType4.addRange(cleaned, cleaned);
            } else if (type == 5) {
                ipRangesType5.addRange(cleaned, cleaned);
            }
        } else if (cleaned.indexOf('*') != -1) {
            // A wildcard octet covers 0 to 255
            addRange(cleaned.replace("*", "0") + "-" + cleaned.replace("*", "255"), type);
        } else if (parts == null || parts.length == 1) {
            // An error is logged only when no separator was found or the split left one part. A
            // string without "*" that splits into three or more parts is dropped silently.
            LogUtil.error("非法IP段规则");
        }
    }

    /**
     * Only types 1 to 5 answer here; value types 6 to 8 return false.
     */
    public boolean matchesAddress(long ip, int type) {
        if (type == 3) return ipRangesType3.contains(ip);
        if (type == 2) return ipRangesType2.contains(ip);
        if (type == 4) return ipRangesType4.contains(ip);
        if (type == 5) return ipRangesType5.contains(ip);
        if (type == 1) return ipRangesType1.contains(ip);
        return false;
    }

    /**
     * Returns 0 both on a miss and for any type outside 6 to 8.
     */
    public int lookupAddress(long ip, int type) {
        if (type == 7) return ipRangesType7.lookup(ip);
        if (type == 6) return ipRangesType6.lookup(ip);
        if (type == 8) return ipRangesType8.lookup(ip);
        return 0;
    }

    /**
     * Types 6 to 8 are ignored here. The ip is passed on unmasked, so it must already lie in
     * 0..4294967295.
     */
    public void addAddress(long ip, int type) {
        if (type == 3) {
            ipRangesType3.add(ip);
        } else if (type == 2) {
            ipRangesType2.add(ip);
        } else if (type == 1) {
            ipRangesType1.add(ip);
        } else if (type == 4) {
            ipRangesType4.add(ip);
        } else if (type == 5) {
            ipRangesType5.add(ip);
        }
    }

    /**
     * Parses the string the same way as addRange. The value is used only for types 6 to 8, while
     * types 1 to 5 receive a plain range.
     */
    public void addRangeWithValue(String rangeStr, int type, int value) {
        String cleaned = rangeStr.trim();
        String[] parts = null;
        if (cleaned.contains("-")) {
            parts = cleaned.split("-");
        } else if (cleaned.contains(",")) {
            parts = cleaned.split(",");
        } else if (cleaned.contains("|")) {
            parts = cleaned.split("\\|");
        }
        if (parts != null && parts.length == 2) {
            if (!ByteUtils.isIpAddress(parts[0])) return;
            if (!ByteUtils.isIpAddress(parts[1])) return;
            if (type == 3) {
                ipRangesType3.addRange(parts[0], parts[1]);
            } else if (type == 2) {
                ipRangesType2.addRange(parts[0], parts[1]);
            } else if (type == 1) {
                ipRangesType1.addRange(parts[0], parts[1]);
            } else if (type == 4) {
                ipRangesType4.addRange(parts[0], parts[1]);
            } else if (type == 5) {
                ipRangesType5.addRange(parts[0], parts[1]);
            } else if (type == 7) {
                ipRangesType7.addRangeWithValue(parts[0], parts[1], value);
            } else if (type == 8) {
                ipRangesType8.addRangeWithValue(parts[0], parts[1], value);
            } else if (type == 6) {
                ipRangesType6.addRangeWithValue(parts[0], parts[1], value);
            }
        } else if (ByteUtils.isIpAddress(cleaned)) {
            if (type == 3) {
                ipRangesType3.addRange(cleaned, cleaned);
            } else if (type == 2) {
                ipRangesType2.addRange(cleaned, cleaned);
            } else if (type == 1) {
                ipRangesType1.addRange(cleaned, cleaned);
            } else if (type == 4) {
                ipRangesType4.addRange(cleaned, cleaned);
            } else if (type == 5) {
                ipRangesType5.addRange(cleaned, cleaned);
            } else if (type == 8) {
                ipRangesType8.addRangeWithValue(cleaned, cleaned, value);
            } else if (type == 7) {
                ipRangesType7.addRangeWithValue(cleaned, cleaned, value);
            } else if (type == 6) {
                ipRangesType6.addRangeWithValue(cleaned, cleaned, value);
            }
        } else if (cleaned.indexOf('*') != -1) {
            // A wildcard octet covers 0 to 255
            addRangeWithValue(cleaned.replace("*", "0") + "-" + cleaned.replace("*", "255"), type, value);
        } else if (parts == null || parts.length == 1) {
            LogUtil.error("非法IP段规则");
        }
    }

    /**
     * Applies the same type split as addRangeWithValue, but to a single numeric address.
     */
    public void addAddressWithValue(long ip, int type, int value) {
        if (type == 3) {
            ipRangesType3.add(ip);
        } else if (type == 2) {
            ipRangesType2.add(ip);
        } else if (type == 1) {
            ipRangesType1.add(ip);
        } else if (type == 4) {
            ipRangesType4.add(ip);
        } else if (type == 5) {
            ipRangesType5.add(ip);
        } else if (type == 8) {
            ipRangesType8.addAddressWithValue(ip, value);
        } else if (type == 6) {
            ipRangesType6.addAddressWithValue(ip, value);
        } else if (type == 7) {
            ipRangesType7.addAddressWithValue(ip, value);
        }
    }
}
