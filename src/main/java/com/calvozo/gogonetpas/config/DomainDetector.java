package com.calvozo.gogonetpas.config;

import android.os.Handler;
import android.os.Looper;

import com.calvozo.gogonetpas.app.AppApplication;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the API domain in use (currentDomain, no trailing slash) and the ApiService bound to it.
 * detectDomains probes the cached domain list and switches both to the first domain that answers.
 */
public class DomainDetector {

    /**
     * The API's address setting: the system property gogonetpas.api, else the local server.
     */
    public static final String API_SETTING = "gogonetpas.api";
    public static final String DEFAULT_API = "http://127.0.0.1:8083";

    public static String currentDomain;
    public static ApiService apiService;

    private static final OkHttpClient client = new OkHttpClient();
    private static volatile DomainDetector instance;

    public static DomainDetector getInstance() {
        if (instance == null) {
            synchronized (DomainDetector.class) {
                if (instance == null) {
                    instance = new DomainDetector();
                }
            }
        }
        return instance;
    }

    public static String getApiSetting() {
        return System.getProperty(API_SETTING, DEFAULT_API);
    }

    /**
     * Points currentDomain and apiService at the given domain.
     */
    public static void useDomain(String domain) {
        apiService = new Retrofit.Builder()
                .baseUrl(domain + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        currentDomain = domain;
    }

    /**
     * Tries the cached domains in order on a worker thread (the local list while
     * AppApplication.isInitialized, else the stored domain list); the first one whose server
     * answers becomes the current domain. The callback runs on the main thread.
     */
    public void detectDomains(final DomainDetectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> domains = AppApplication.isInitialized
                        ? AppStorage.getCache().getLocalDomainList()
                        : AppStorage.getCache().getDomainList();
                boolean found = false;
                for (String domain : domains) {
                    if (answers(domain)) {
                        useDomain(domain);
                        found = true;
                        break;
                    }
                }
                final boolean success = found;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onAllFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Any HTTP answer from the domain counts; no connection, a timeout or a bad address does not.
     */
    private static boolean answers(String domain) {
        try {
            Request request = new Request.Builder().url(domain + "/").build();
            Response response = client.newCall(request).execute();
            response.close();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
