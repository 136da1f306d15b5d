/*
 * A plain JSON holder of two strings with no checks, so a title or url missing from the response
 * stays null.
 */
package com.calvozo.gogonetpas.api.model.news;

/**
 * 公告/问答的一条: 标题和点击后打开的地址
 */
public class Notice {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
