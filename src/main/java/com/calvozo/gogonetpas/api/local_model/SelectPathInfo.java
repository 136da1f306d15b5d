/*
 * Describes one selectable path by an int id, a display name, an icon string and an isGame flag.
 * Nothing is validated: path_id reads 0, isGame false and the strings null until their setters
 * run.
 */
package com.calvozo.gogonetpas.api.local_model;

public class SelectPathInfo {
    private int path_id;
    private String path_name;
    private String group_icon;
    private boolean isGame;

    public boolean isGame() {
        return isGame;
    }

    /**
     * Named setGame to pair with the boolean getter isGame; it writes the isGame field.
     */
    public void setGame(boolean game) {
        isGame = game;
    }

    public int getPath_id() {
        return path_id;
    }

    public void setPath_id(int path_id) {
        this.path_id = path_id;
    }

    public String getPath_name() {
        return path_name;
    }

    public void setPath_name(String path_name) {
        this.path_name = path_name;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }
}
