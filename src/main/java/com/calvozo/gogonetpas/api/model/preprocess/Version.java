/*
 * Version details inside the preprocess data: is_newest, need_update, a download_url and a sha1
 * string.
 */
package com.calvozo.gogonetpas.api.model.preprocess;

public class Version {
    private boolean is_newest;
    /**
     * need_update is a boxed Boolean while its getter returns boolean, so isNeed_update throws
     * NullPointerException when unset; is_newest is primitive and defaults to false.
     */
    private Boolean need_update;
    private String download_url;
    private String sha1;

    public String getDownload_url() {
        return download_url;
    }

    /**
     * Uses a get prefix rather than is, unlike isNeed_update.
     */
    public boolean getIs_newest() {
        return is_newest;
    }

    public String getSha1() {
        return sha1;
    }

    public boolean isNeed_update() {
        return need_update;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setIs_newest(boolean is_newest) {
        this.is_newest = is_newest;
    }

    public void setNeed_update(boolean need_update) {
        this.need_update = need_update;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
