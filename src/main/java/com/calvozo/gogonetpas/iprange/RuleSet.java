/*
 * Marker interface with no methods, implemented by IpRules and RuleMatcher.
 */
package com.calvozo.gogonetpas.iprange;

public interface RuleSet {
}
