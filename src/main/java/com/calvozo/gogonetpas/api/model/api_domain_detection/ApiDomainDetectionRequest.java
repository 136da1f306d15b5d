/*
 * Adds one string field, domian, to what BaseRequest holds; it is written by setDomian and read by
 * getDomian.
 */
package com.calvozo.gogonetpas.api.model.api_domain_detection;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class ApiDomainDetectionRequest extends BaseRequest {
    private String domian ;


    public String getDomian() {
        return domian;
    }

    public void setDomian(String domian) {
        this.domian = domian;
    }
}
