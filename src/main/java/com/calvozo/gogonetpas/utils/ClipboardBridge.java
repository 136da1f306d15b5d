package com.calvozo.gogonetpas.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Lets the app's web pages put text on the clipboard: added to the WebViews as "CopyUtils", a page
 * calls CopyUtils.copyText("...").
 */
public class ClipboardBridge {

    @JavascriptInterface
    public void copyText(final String text) {
        // JavaScript calls arrive on a WebView thread; the clipboard is set on the main thread.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }
}
