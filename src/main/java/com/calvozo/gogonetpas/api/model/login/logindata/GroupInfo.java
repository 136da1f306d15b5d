/*
 * Describes one group of paths: a name, a description, an icon, a sort value, a port list, a
 * transfer list with a flag, and the Path entries inside the group. Apart from the public isFold
 * flag, state is reached only through getters and setters.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {

    /**
     * isFold is public and has no getter or setter; it starts false and is read and written
     * directly on the object.
     */
    public boolean isFold = false;

    private String group_description;
    private String group_icon;
    /**
     * group_id and group_sort are boxed, but their getters and setters use int, so reading either
     * before it is set throws NullPointerException.
     */
    private Integer group_id;
    private String group_name;
    /**
     * group_port_list is declared as ArrayList while the other two lists use List, so
     * setGroup_port_list accepts only an ArrayList.
     */
    private ArrayList<Integer> group_port_list;
    private Integer group_sort;
    private List<String> group_transfer_list;
    /**
     * group_with_transfer is primitive, so it reads false when never set, whatever
     * group_transfer_list holds.
     */
    private boolean group_with_transfer;
    private List<Path> path_list;



    public String getGroup_description() {
        return group_description;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public ArrayList<Integer> getGroup_port_list() {
        return group_port_list;
    }

    public int getGroup_sort() {
        return group_sort;
    }

    public List<String> getGroup_transfer_list() {
        return group_transfer_list;
    }

    public List<Path> getPath_list() {
        return path_list;
    }

    public boolean isGroup_with_transfer() {
        return group_with_transfer;
    }

    public void setGroup_description(String group_description) {
        this.group_description = group_description;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_port_list(ArrayList<Integer> group_port_list) {
        this.group_port_list = group_port_list;
    }

    public void setGroup_sort(int group_sort) {
        this.group_sort = group_sort;
    }

    public void setGroup_transfer_list(List<String> group_transfer_list) {
        this.group_transfer_list = group_transfer_list;
    }

    public void setGroup_with_transfer(boolean group_with_transfer) {
        this.group_with_transfer = group_with_transfer;
    }

    public void setPath_list(List<Path> path_list) {
        this.path_list = path_list;
    }
}
