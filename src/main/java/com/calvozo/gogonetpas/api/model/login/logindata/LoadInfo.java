/*
 * Pairs a group id with a list of PathLoad entries, one load record per path id, in the same shape
 * as DelayInfo.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.List;

public class LoadInfo {
    private Integer group_id;
    private List<PathLoad> path_list;

    /**
     * Unboxing group_id makes this throw NullPointerException when it was never set.
     */
    public int getGroup_id() {
        return group_id;
    }

    public List<PathLoad> getPath_list() {
        return path_list;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setPath_list(List<PathLoad> path_list) {
        this.path_list = path_list;
    }
}
