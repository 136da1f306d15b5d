/*
 * Runs one update check. update sends client_version to the update URL through UpdateAppHttpUtil,
 * parses the JSON answer on the HTTP thread, and posts either the version dialog or an error
 * dialog to the main looper. Each posted task checks that the activity is not finishing, so a
 * closed screen never gets a dialog.
 */
package com.calvozo.gogonetpas.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvozo.gogonetpas.utils.IconUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update URL for the newest version and shows its text in a dialog whose button opens
 * the download address from the answer.
 */
public class UpdateAppManager {

    /**
     * The fields of the version answer that the dialog shows.
     */
    static class UpdateInfo {
        /**
         * Field names match the JSON keys, because Gson maps fields by name.
         */
        String version_name;
        String update_log;
        String download_url;
    }

    private final AppCompatActivity activity;
    private final String updateUrl;
    private final UpdateAppHttpUtil httpManager;
    /**
     * Bound to the main looper, because the HTTP callbacks arrive on a worker thread and dialogs
     * must be shown on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateAppManager(AppCompatActivity activity, String updateUrl, UpdateAppHttpUtil httpManager) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.httpManager = httpManager;
    }

    public void update() {
        Map<String, String> params = new HashMap<>();
        params.put("client_version", IconUtils.getAppInfo(activity));
        httpManager.asyncGet(updateUrl, params, new UpdateAppHttpUtil.Callback() {
            @Override
            public void onResponse(String result) {
                final UpdateInfo info;
                try {
                    // Parse failures, whether the text is not JSON, data is missing or
                    // download_url is absent, go to the same onError path and show the failure
                    // dialog.
                    info = parse(result);
                } catch (RuntimeException e) {
                    onError(e.toString());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(info);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            MessageDialog.show(activity, "检查更新失败", error, "确定");
                        }
                    }
                });
            }
        });
    }

    /**
     * The answer is the API envelope {code, msg, data} with the version fields as data.
     */
    static UpdateInfo parse(String result) {
        // A missing data member gives null here, Gson turns that into a null UpdateInfo, and the
        // check below throws. A non-object root makes getAsJsonObject throw instead.
        JsonObject data = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data");
        UpdateInfo info = new Gson().fromJson(data, UpdateInfo.class);
        if (info == null || info.download_url == null) {
            throw new IllegalStateException("no download_url in " + result);
        }
        return info;
    }

    /**
     * The button stays: without the new version the app does not go on past the boot screen.
     */
    private void showUpdateDialog(final UpdateInfo info) {
        if (activity.isFinishing()) {
            return;
        }
        String title = info.version_name == null ? "发现新版本" : "发现新版本 " + info.version_name;
        // The dialog cannot be cancelled, and a missing update_log shows an empty message.
        MessageDialog builder = MessageDialog.build(activity).setCancelable(false).setTitle(title).setMessage(info.update_log == null ? "" : info.update_log);
        builder.setOkButton("立即更新", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The download address is handed to whichever app handles ACTION_VIEW for its
                // scheme.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url)));
                return true;
            }
        });
        builder.show();
    }
}
