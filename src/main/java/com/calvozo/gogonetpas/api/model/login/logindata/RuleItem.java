/*
 * Plain data holder for one rule: an int id plus lists of host strings and process strings. Both
 * lists stay null and id stays 0 until set.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.ArrayList;

public class RuleItem {
    private ArrayList<String> host;
    private int id;
    private ArrayList<String> process;

    public ArrayList<String> getHost() {
        return host;
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getProcess() {
        return process;
    }

    public void setHost(ArrayList<String> host) {
        this.host = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProcess(ArrayList<String> process) {
        this.process = process;
    }
}
