/*
 * Bundles key_group_info, uid, client type and MAC for a path-flush request, each kept exactly as
 * its setter received it.
 */
package com.calvozo.gogonetpas.api.model.flush_paths_load;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class FlushPathsInfoRequest extends BaseRequest {
    /**
     *  key_group_info 节点分组的唯一标识
     *     uid       用户ID
     *     client_type(Android/1ios/2Windows/3MAC)  客户端类型
     *     mac    手机的MAC地址
     */
    private String key_group_info,mac;
    private Integer uid,client_type;

    /**
     * uid and client_type are Integer fields read through int getters, so either getter throws
     * NullPointerException if its setter was never called.
     */
    public int getClient_type() {
        return client_type;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public String getMac() {
        return mac;
    }

    public int getUid() {
        return uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
