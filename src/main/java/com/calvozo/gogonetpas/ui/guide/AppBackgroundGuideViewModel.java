/*
 * Holds the guide page's URL and toolbar text, and exposes commands and events that the fragment
 * turns into page loads, screen exit and a settings hand-off. The URL travels through the
 * `urlHolder.url` event, so a reload just re-publishes the same `currentUrl`.
 */
package com.calvozo.gogonetpas.ui.guide;

import android.os.Bundle;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class AppBackgroundGuideViewModel extends ToolbarViewModel {

    public SingleLiveEvent<Void> closeEvent = new SingleLiveEvent<>();
    /**
     * Raises `closeEvent`, which the fragment answers by opening battery or permission settings.
     */
    public BindingCommand closeCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            closeEvent.call();
        }
    });

    public SingleLiveEvent<String> urlEvent = new SingleLiveEvent<>();
    /**
     * This republishes `currentUrl` without changing it, so the refresh button reloads the same
     * page. It must run after `initPageData`.
     */
    public BindingCommand reloadCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            urlHolder.url.setValue(currentUrl);
        }
    });

    private String currentUrl;

    public class UrlHolder {
        public SingleLiveEvent<String> url = new SingleLiveEvent<>();
    }

    public UrlHolder urlHolder = new UrlHolder();

    @Override
    public void onBackClick() {
        // The URL value is carried along, but the fragment's observer only uses the event to
        // finish the screen.
        urlEvent.setValue(currentUrl);
    }

    @Override
    public void onRightClick() {
        reloadCommand.execute();
    }

    public void initPageData(Bundle pageData) {
        currentUrl = "/article/android-question-list";
        // The path is appended to the domain chosen at runtime by `DomainDetector`, so the guide
        // page is always loaded from the current domain.
        currentUrl = DomainDetector.currentDomain + currentUrl;
        setTitleText("后台防中断设置");
        setRightText(getApplication().getString(R.string.icon_refresh) + " 刷新");
    }
}
