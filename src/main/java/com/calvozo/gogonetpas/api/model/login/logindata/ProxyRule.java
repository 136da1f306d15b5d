/*
 * Plain data holder for proxy routing rules. Four lists hold RuleItem entries (big_flow, game,
 * white_list, black_list) and two hold plain strings (black_app, fake_white_app). Getters return
 * the stored list itself and setters keep the reference passed in. Every list is null until its
 * setter runs.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.ArrayList;

public class ProxyRule {
    /**
     * Each RuleItem groups host strings and process strings under an int id.
     */
    private ArrayList<RuleItem> big_flow;
    private ArrayList<String> black_app;
    private ArrayList<String> fake_white_app;
    private ArrayList<RuleItem> game;
    private ArrayList<RuleItem> white_list;
    private ArrayList<RuleItem> black_list;

    public ArrayList<RuleItem> getBig_flow() {
        return big_flow;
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

    public ArrayList<RuleItem> getWhite_list() {
        return white_list;
    }

    public void setBig_flow(ArrayList<RuleItem> big_flow) {
        this.big_flow = big_flow;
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

    public void setWhite_list(ArrayList<RuleItem> white_list) {
        this.white_list = white_list;
    }
}
