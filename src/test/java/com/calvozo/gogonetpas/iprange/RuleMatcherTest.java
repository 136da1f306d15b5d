package com.calvozo.gogonetpas.iprange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import org.junit.Test;

public class RuleMatcherTest {

    @Test
    public void exitRulesOfOneTypeKeepTheirOwnExits() {
        RuleMatcher domains = new RuleMatcher();
        // The middle argument is the rule type; the last is the value that lookupValue returns on
        // a match.
        domains.addValueRule("*.alpha.test", 7, 11);
        domains.addValueRule("beta.test", 7, 22);
        assertEquals(11, domains.lookupValue("x.alpha.test", 7));
        assertEquals(22, domains.lookupValue("beta.test", 7));
        assertEquals(0, domains.lookupValue("gamma.test", 7));

        IpRules ips = new IpRules();
        ips.addRangeWithValue("10.1.0.0-10.1.255.255", 6, 33);
        ips.addRangeWithValue("10.2.0.0-10.2.255.255", 6, 44);
        // Two neighbouring single addresses of type 8 must each keep their own value instead of
        // one overwriting the other.
        ips.addAddressWithValue(ByteUtils.ipToInt("10.1.0.255") & 0xFFFFFFFFL, 8, 55);
        ips.addAddressWithValue(ByteUtils.ipToInt("10.1.0.254") & 0xFFFFFFFFL, 8, 66);
        assertEquals(33, ips.lookupAddress(ByteUtils.ipToInt("10.1.3.4") & 0xFFFFFFFFL, 6));
        assertEquals(44, ips.lookupAddress(ByteUtils.ipToInt("10.2.3.4") & 0xFFFFFFFFL, 6));
        assertEquals(55, ips.lookupAddress(ByteUtils.ipToInt("10.1.0.255") & 0xFFFFFFFFL, 8));
        assertEquals(66, ips.lookupAddress(ByteUtils.ipToInt("10.1.0.254") & 0xFFFFFFFFL, 8));
    }

    @Test
    public void rangeForms() {
        IpRules ips = new IpRules();
        ips.addRange("192.168.*.*", 2);
        ips.addRange("100.64.0.7", 3);
        // Both ends of the "|" form are inclusive: .9 matches and .10 does not.
        ips.addRange("198.51.100.1|198.51.100.9", 4);
        assertTrue(ips.matchesAddress(ByteUtils.ipToInt("192.168.200.1") & 0xFFFFFFFFL, 2));
        assertTrue(ips.matchesAddress(ByteUtils.ipToInt("100.64.0.7") & 0xFFFFFFFFL, 3));
        assertFalse(ips.matchesAddress(ByteUtils.ipToInt("100.64.0.8") & 0xFFFFFFFFL, 3));
        assertTrue(ips.matchesAddress(ByteUtils.ipToInt("198.51.100.9") & 0xFFFFFFFFL, 4));
        assertFalse(ips.matchesAddress(ByteUtils.ipToInt("198.51.100.10") & 0xFFFFFFFFL, 4));
    }
}
