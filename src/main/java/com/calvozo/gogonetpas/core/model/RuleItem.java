/*
 * One rule entry that lists process names and host names, with a numeric id and an exit string.
 * Both lists are null and the id is 0 until set, and the setters store whatever list they are
 * given.
 */
package com.calvozo.gogonetpas.core.model;

import java.util.ArrayList;

public class RuleItem {
    private ArrayList<String> process;
    private ArrayList<String> host;
    private int id;
    private String exit;

    public String getExit() {
        return exit;
    }

    public ArrayList<String> getHost() {
        return host;
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getProcess() {
        return process;
    }

    public void setExit(String exit) {
        this.exit = exit;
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
