/*
 * Holds one DomainTrie per rule type and mirrors IpRules for host names: types 1 to 5 record
 * membership through addRule and matches, and types 6 to 8 record int values through addValueRule
 * and lookupValue. A type outside a method's set is ignored on insert, gives false from matches
 * and gives 0 from lookupValue. 0 is also returned when no rule matches.
 */
package com.calvozo.gogonetpas.iprange;

public class RuleMatcher implements RuleSet {
    private DomainTrie typeThreeDomains = new DomainTrie();
    private DomainTrie typeTwoDomains = new DomainTrie();
    private DomainTrie typeOneDomains = new DomainTrie();
    private DomainTrie typeFiveDomains = new DomainTrie();
    private DomainTrie typeFourDomains = new DomainTrie();
    private DomainTrie typeSixDomains = new DomainTrie();
    private DomainTrie typeEightDomains = new DomainTrie();
    private DomainTrie typeSevenDomains = new DomainTrie();

    /**
     * Types 6 to 8 are ignored here, so their tries are filled only by addValueRule.
     */
    public void addRule(String domain, int type) {
        if (type == 3) {
            this.typeThreeDomains.add(domain);
        } else if (type == 2) {
            this.typeTwoDomains.add(domain);
        } else if (type == 1) {
            this.typeOneDomains.add(domain);
        } else if (type == 4) {
            this.typeFourDomains.add(domain);
        } else if (type == 5) {
            this.typeFiveDomains.add(domain);
        }
    }

    public boolean matches(String domain, int type) {
        if (type == 3) return this.typeThreeDomains.contains(domain);
        if (type == 2) return this.typeTwoDomains.contains(domain);
        if (type == 1) return this.typeOneDomains.contains(domain);
        if (type == 4) return this.typeFourDomains.contains(domain);
        if (type == 5) return this.typeFiveDomains.contains(domain);
        return false;
    }

    public int lookupValue(String domain, int type) {
        if (type == 7) return this.typeSevenDomains.lookup(domain);
        if (type == 8) return this.typeEightDomains.lookup(domain);
        if (type == 6) return this.typeSixDomains.lookup(domain);
        return 0;
    }

    /**
     * Types 1 to 5 are ignored here, so their tries are filled only by addRule.
     */
    public void addValueRule(String domain, int type, int value) {
        if (type == 7) {
            this.typeSevenDomains.addWithValue(domain, value);
        } else if (type == 8) {
            this.typeEightDomains.addWithValue(domain, value);
        } else if (type == 6) {
            this.typeSixDomains.addWithValue(domain, value);
        }
    }
}
