/*
 * Mirrors the data object of a path-flush response: the group_info and load_info lists plus the
 * key_group_info string, named as in the JSON sample below. Fields stay null until their setters
 * run.
 */
package com.calvozo.gogonetpas.api.model.flush_paths_load;

import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;

import java.util.ArrayList;
import java.util.List;

public class FlushPathsInfoData {
    /**
     * "code": 0,
     *         "msg": "success",
     *         "data": {
     *             "group_info": [],
     *             "key_group_info": "",
     *             "load_info": []
     *         }
     */

    private ArrayList<GroupInfo> group_info;

    private String key_group_info;

    private ArrayList<LoadInfo> load_info;

    public ArrayList<GroupInfo> getGroup_info() {
        return group_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    /**
     * Declared to return List, while the field and setter use ArrayList; the stored list object
     * itself is returned, not a copy, so changes made through it show up in this instance.
     */
    public List<LoadInfo> getLoad_info() {
        return load_info;
    }

    public void setGroup_info(ArrayList<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setLoad_info(ArrayList<LoadInfo> load_info) {
        this.load_info = load_info;
    }
}
