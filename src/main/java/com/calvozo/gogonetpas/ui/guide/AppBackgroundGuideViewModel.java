package com.calvozo.gogonetpas.ui.guide;

import android.os.Bundle;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

public class AppBackgroundGuideViewModel extends ToolbarViewModel {

    public me.goldze.mvvmhabit.c.c.a<Void> closeEvent = new me.goldze.mvvmhabit.c.c.a<>();
    public me.goldze.mvvmhabit.b.a.b closeCommand = new me.goldze.mvvmhabit.b.a.b<>(new me.goldze.mvvmhabit.b.a.a() {
        @Override
        public void call() {
            closeEvent.a();
        }
    });

    public me.goldze.mvvmhabit.c.c.a<String> urlEvent = new me.goldze.mvvmhabit.c.c.a<>();
    public me.goldze.mvvmhabit.b.a.b reloadCommand = new me.goldze.mvvmhabit.b.a.b<>(new me.goldze.mvvmhabit.b.a.a() {
        @Override
        public void call() {
            urlHolder.url.setValue(currentUrl);
        }
    });

    private String currentUrl;

    public class UrlHolder {
        public me.goldze.mvvmhabit.c.c.a<String> url = new me.goldze.mvvmhabit.c.c.a<>();
    }

    public UrlHolder urlHolder = new UrlHolder();

    @Override
    public void onBackClick() {
        urlEvent.setValue(currentUrl);
    }

    @Override
    public void onRightClick() {
        reloadCommand.a();
    }

    public void initPageData(Bundle pageData) {
        currentUrl = "/article/android-question-list";
        currentUrl = DomainDetector.currentDomain + currentUrl;
        setTitleText("后台防中断设置");
        setRightText(getApplication().getString(R.string.icon_refresh) + " 刷新");
    }
}
