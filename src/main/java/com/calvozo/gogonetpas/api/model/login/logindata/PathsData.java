/*
 * Bundles a list of groups with a list of per-group load records, plus an isUsed flag.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.List;

public class PathsData {

    private List<GroupInfo> group_info;
    private List<LoadInfo> load_info;
    private boolean isUsed;

    public List<GroupInfo> getGroup_info() {
        return group_info;
    }

    public List<LoadInfo> getLoad_info() {
        return load_info;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setGroup_info(List<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setLoad_info(List<LoadInfo> load_info) {
        this.load_info = load_info;
    }

    /**
     * Sets the flag read by isUsed(), which stays false until this is called with true.
     */
    public void setUsed(boolean used) {
        isUsed = used;
    }
}
