/*
 * Data returned by the preprocess call: a Version object and a list of API domain strings.
 */
package com.calvozo.gogonetpas.api.model.preprocess;

import java.util.List;

/**
 * 预处理等待接口的返回数据 data内容
 */
public class PreprocessData {

    private Version version;
    /**
     * Stored and returned as the same List reference, and null until set.
     */
    private List<String> api_domain_list;


    public List<String> getApi_domain_list() {
        return api_domain_list;
    }

    public Version getVersion() {
        return version;
    }

    public void setApi_domain_list(List<String> api_domain_list) {
        this.api_domain_list = api_domain_list;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
