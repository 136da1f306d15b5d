/*
 * Runs the update check's HTTP GET with OkHttp. The URL is parsed, the map entries are appended as
 * query parameters, and the call is enqueued. Both callback methods therefore run off the main
 * thread, so callers must switch threads before touching views.
 */
package com.calvozo.gogonetpas.update;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP side of the update check: a GET whose text answer (or failure) goes to the callback,
 * on OkHttp's worker thread.
 */
public class UpdateAppHttpUtil {

    public interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /**
     * One client is shared by all instances, so requests reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text that is not an http or https URL. In that case the
        // error is reported at once, on the caller's thread, and no request is made.
        if (httpUrl == null) {
            callback.onError("bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes both the key and the value.
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body after string() has read it. A non-2xx answer,
                // for example 500, is reported as "HTTP 500".
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        callback.onResponse(body.string());
                    } else {
                        callback.onError("HTTP " + response.code());
                    }
                }
            }
        });
    }
}
