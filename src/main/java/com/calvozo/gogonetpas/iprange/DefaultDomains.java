package com.calvozo.gogonetpas.iprange;

/**
 * Domains that always go direct (added as black rules after the server's rules). The first commit
 * does not carry the list, so it is empty.
 */
public class DefaultDomains {
    public static String[] domains = {};
}
