/*
 * Fluent builder: each setter stores one value and returns the same builder so calls chain, and
 * build() hands the activity, update address and HTTP helper to a new UpdateAppManager.
 */
package com.calvozo.gogonetpas.update.builder;

import androidx.appcompat.app.AppCompatActivity;

import com.calvozo.gogonetpas.update.UpdateAppHttpUtil;
import com.calvozo.gogonetpas.update.UpdateAppManager;

/**
 * Collects what the update check needs; build() hands it to an UpdateAppManager.
 */
public class UpdateDialogBuilder {

    private AppCompatActivity activity;
    private String updateUrl;
    private UpdateAppHttpUtil httpManager;

    public UpdateDialogBuilder setActivity(AppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public UpdateDialogBuilder setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    public UpdateDialogBuilder setHttpManager(UpdateAppHttpUtil httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    /**
     * Nothing is checked here, so a setter that was never called leaves its value null in the
     * manager; each build() call makes a new manager.
     */
    public UpdateAppManager build() {
        return new UpdateAppManager(activity, updateUrl, httpManager);
    }
}
