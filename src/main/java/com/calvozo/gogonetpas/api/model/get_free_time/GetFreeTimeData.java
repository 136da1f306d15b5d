/*
 * Models the data object of the free-time response shown below: a CacheKeys block and a UserInfo
 * block, each reached through a getter and a setter. Unlike HeartBeatData and FlushPathsInfoData,
 * it extends BaseResponse, so it inherits whatever that base type carries alongside these two
 * fields.
 */
package com.calvozo.gogonetpas.api.model.get_free_time;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.logindata.CacheKeys;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;

public class GetFreeTimeData extends BaseResponse {
    /**
     *  {
     *         "code": 0,
     *         "msg": "success",
     *         "data": {
     *             "cache_keys": {
     *                 "uid": "",
     *                 "key_user_info": "",
     *                 "user_info": "",
     *                 "mac": "",
     *                 "network": ""
     *             },
     *             "user_info": {
     *                 "duration": 0,
     *                 "forever": 0,
     *                 "email": "",
     *                 "vip_time": 0,
     *                 "begin": 0,
     *                 "account": 0,
     *                 "end": 0,
     *                 "phone": "",
     *                 "vip_value": "",
     *                 "traffic": 0,
     *                 "limit": 0,
     *                 "connects": 0
     *             }
     *         }
     *     }
     */
    private CacheKeys cache_keys;

    /**
     * Both nested objects stay null until set, so callers reading user_info or cache_keys must
     * handle a missing block.
     */
    private UserInfo user_info;

    public CacheKeys getCache_keys() {
        return cache_keys;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setCache_keys(CacheKeys cache_keys) {
        this.cache_keys = cache_keys;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
