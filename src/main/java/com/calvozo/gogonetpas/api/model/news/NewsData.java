/*
 * Holds the two lists returned in the news response data, notice_list and question_list, both
 * typed as lists of Notice, so notices and questions share one element type.
 */
package com.calvozo.gogonetpas.api.model.news;

import java.util.ArrayList;

/**
 * 公告和问答的返回数据 data内容
 */
public class NewsData {

    /**
     * Lists are stored and returned by reference with no copy, and stay null until set.
     */
    private ArrayList<Notice> notice_list;
    private ArrayList<Notice> question_list;

    public ArrayList<Notice> getNotice_list() {
        return notice_list;
    }

    public ArrayList<Notice> getQuestion_list() {
        return question_list;
    }

    public void setNotice_list(ArrayList<Notice> notice_list) {
        this.notice_list = notice_list;
    }

    public void setQuestion_list(ArrayList<Notice> question_list) {
        this.question_list = question_list;
    }
}
