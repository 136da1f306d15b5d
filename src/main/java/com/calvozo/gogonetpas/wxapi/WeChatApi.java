package com.calvozo.gogonetpas.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's handle on the WeChat SDK. The Application calls register() once at start.
 * The app id and secret and the address of WeChat's sign-in service are settings (system
 * properties gogonetpas.wechat.appid, gogonetpas.wechat.secret and gogonetpas.wechat).
 */
public class WeChatApi {
    public static final String APP_ID = System.getProperty("gogonetpas.wechat.appid", "wx3f6a1c0e5b2d4978");
    static final String APP_SECRET = System.getProperty("gogonetpas.wechat.secret", "5b0e9d2c7a4f61382e9c0b7d4a6f1e25");

    public static IWXAPI api;

    public static void register(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * Base address of WeChat's OAuth service, which turns a sign-in code into the user's union_id.
     */
    static String oauthAddress() {
        return System.getProperty("gogonetpas.wechat", "http://127.0.0.1:8084");
    }
}
