/*
 * Pairs a group id with a list of PathDelay entries, one delay figure per path id.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.List;

public class DelayInfo {
    private Integer group_id;
    private List<PathDelay> path_list;

    /**
     * Unboxes group_id, so this throws NullPointerException if setGroup_id was never called.
     */
    public int getGroup_id() {
        return group_id;
    }

    public List<PathDelay> getPath_list() {
        return path_list;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setPath_list(List<PathDelay> path_list) {
        this.path_list = path_list;
    }
}
