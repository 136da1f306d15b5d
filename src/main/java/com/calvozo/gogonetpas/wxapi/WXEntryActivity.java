/*
 * Receives WeChat SDK callbacks and finishes on every path. A successful sign-in answer's code is
 * exchanged for a union_id by an HTTP GET on a new thread. The result is posted to the main
 * thread: null shows an error toast, and any other value goes to the callback that was captured
 * when the answer arrived.
 */
package com.calvozo.gogonetpas.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvozo.gogonetpas.utils.MainThreadHandler;
import com.calvozo.gogonetpas.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * WeChat answers the app's sign-in request here. The code in the answer is exchanged with WeChat's
 * OAuth service for the user's union_id, which goes to the waiting authCallback on the main thread.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by the screen that sent the sign-in request, right before sending it.
     */
    public static WeChatAuthCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes at once when the SDK is not registered or does not accept the
        // intent; otherwise handleIntent leads to onReq or onResp, which finish it.
        if (WeChatApi.api == null || !WeChatApi.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from here on.
        setIntent(intent);
        if (!WeChatApi.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("WeChat answer: type " + resp.getType() + ", errCode " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // The static callback is read once here, so the result goes to the screen that was
            // waiting when this answer came, even if the field changes meanwhile.
            final WeChatAuthCallback callback = authCallback;
            // The exchange runs off the main thread, because Android does not allow network calls
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String unionId = fetchUnionId(code);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (unionId == null) {
                                ToastUtils.show("微信授权失败，请重试！", ToastUtils.TYPE_ERROR);
                            } else if (callback != null) {
                                callback.onAuthResult(unionId);
                            }
                        }
                    });
                }
            }).start();
        }
        // Finishes right away for every answer, including cancelled or failed ones, without
        // waiting for the exchange thread.
        finish();
    }

    /**
     * Returns the union_id for the code, or null when WeChat refuses the code or cannot be reached.
     */
    static String fetchUnionId(String code) {
        HttpURLConnection connection = null;
        try {
            // Each query value is URL-encoded as UTF-8, so a code containing reserved characters
            // cannot break the query string.
            URL url = new URL(WeChatApi.oauthAddress() + "/sns/oauth2/access_token?appid="
                    + URLEncoder.encode(WeChatApi.APP_ID, "UTF-8")
                    + "&secret=" + URLEncoder.encode(WeChatApi.APP_SECRET, "UTF-8")
                    + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&grant_type=authorization_code");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // An HTTP error status makes getInputStream throw, which lands in the catch below and
            // yields null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is read before parsing; an answer without a unionid field counts as a
            // refusal and falls through to null.
            JsonObject answer = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
            if (answer.has("unionid")) {
                return answer.get("unionid").getAsString();
            }
            Logger.e("WeChat refused the code: " + answer);
        } catch (Exception e) {
            Logger.e("WeChat code exchange failed: " + e);
        } finally {
            // disconnect runs on success and on failure, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
