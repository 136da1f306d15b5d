/*
 * Reads a DNS header flags word. The short is widened with & 0xFFFF first, so its sign bit cannot
 * smear into the right shifts.
 */
package com.calvozo.gogonetpas.core.vpn.dns;

public class DnsFlags {

    // The individual flag bits are decoded but not kept.
    public static DnsFlags parse(short _Flags) {
        int flags = _Flags & 0xFFFF;
        DnsFlags dnsFlags = new DnsFlags();
        int recursionAvailable = ((flags >> 7) & 0x01);
        int rcodeBit2 = ((flags >> 2) & 0x01);
        int rcodeBit1 = ((flags >> 1) & 0x01);
        int rcodeBit0 = (flags & 0x01);
        // Shifting the unsigned value right by 15 leaves only the top bit, so 0x8180 gives 1,
        // which marks a response.
        int queryResponse = (flags >> 15);
        return dnsFlags;
    }


}
