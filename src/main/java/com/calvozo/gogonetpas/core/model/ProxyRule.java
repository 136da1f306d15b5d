/*
 * Holds a routing rule set made of several RuleItem lists, two lists of app names kept as plain
 * strings, and one no_dns_exit string. The white list, game and big flow lists each have a
 * separate _exit list. Every field is null until its setter runs, so code that reads a list must
 * guard against null as well as empty. Getters return the stored lists themselves, so changes made
 * through them alter this rule set.
 */
package com.calvozo.gogonetpas.core.model;

import java.util.ArrayList;

public class ProxyRule {
    private String no_dns_exit;
    /**
     * fake_white_app and black_app hold bare strings rather than RuleItem, so their entries carry
     * no host, id or exit.
     */
    private ArrayList<String> fake_white_app;
    private ArrayList<String> black_app;
    private ArrayList<RuleItem> big_flow;
    private ArrayList<RuleItem> white_list;
    private ArrayList<RuleItem> black_list;
    private ArrayList<RuleItem> white_list_exit;
    private ArrayList<RuleItem> game_exit;
    private ArrayList<RuleItem> big_flow_exit;
    /**
     * game and game_exit are set separately, and nothing keeps a category list and its _exit list
     * the same length or in the same order.
     */
    private ArrayList<RuleItem> game;

    public ArrayList<RuleItem> getBig_flow() {
        return big_flow;
    }

    public ArrayList<RuleItem> getBig_flow_exit() {
        return big_flow_exit;
    }

    public ArrayList<String> getBlack_app() {
        return black_app;
    }

    public ArrayList<RuleItem> getBlack_list() {
        return black_list;
    }

    public ArrayList<String> getFake_white_app() {
        return fake_white_app;
    }

    public ArrayList<RuleItem> getGame() {
        return game;
    }

    public ArrayList<RuleItem> getGame_exit() {
        return game_exit;
    }

    public String getNo_dns_exit() {
        return no_dns_exit;
    }

    public ArrayList<RuleItem> getWhite_list() {
        return white_list;
    }

    public ArrayList<RuleItem> getWhite_list_exit() {
        return white_list_exit;
    }

    public void setBig_flow(ArrayList<RuleItem> big_flow) {
        this.big_flow = big_flow;
    }

    public void setBig_flow_exit(ArrayList<RuleItem> big_flow_exit) {
        this.big_flow_exit = big_flow_exit;
    }

    public void setBlack_app(ArrayList<String> black_app) {
        this.black_app = black_app;
    }

    public void setBlack_list(ArrayList<RuleItem> black_list) {
        this.black_list = black_list;
    }

    public void setFake_white_app(ArrayList<String> fake_white_app) {
        this.fake_white_app = fake_white_app;
    }

    public void setGame(ArrayList<RuleItem> game) {
        this.game = game;
    }

    public void setGame_exit(ArrayList<RuleItem> game_exit) {
        this.game_exit = game_exit;
    }

    public void setNo_dns_exit(String no_dns_exit) {
        this.no_dns_exit = no_dns_exit;
    }

    public void setWhite_list(ArrayList<RuleItem> white_list) {
        this.white_list = white_list;
    }

    public void setWhite_list_exit(ArrayList<RuleItem> white_list_exit) {
        this.white_list_exit = white_list_exit;
    }
}
