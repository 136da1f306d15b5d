/*
 * Holds a domain string and a user_ip string as two independent fields. Both stay null until set,
 * and neither value is parsed or checked.
 */
package com.calvozo.gogonetpas.api.model.api_domain_detection;

public class ApiDomainDetectionData {

    private String domain;
    private String user_ip;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUser_ip() {
        return user_ip;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }
}
