package com.calvozo.gogonetpas.app;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.wxapi.WeChatApi;
import com.tencent.mmkv.MMKV;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * The Application: BaseApplication keeps the context and the AppManager activity stack; MMKV,
 * the WeChat api and the API client are set up before any screen or AppStorage is used.
 */
public class AppApplication extends BaseApplication {

    /**
     * Set once onCreate is done. While set, BootViewModel keeps the API on the local domain list,
     * whose first entry is the address setting (DomainDetector.getApiSetting()).
     */
    public static boolean isInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        WeChatApi.register(this);
        DomainDetector.useDomain(DomainDetector.getApiSetting());
        isInitialized = true;
    }
}
