package com.calvozo.gogonetpas.ui.web_fragment;

import android.os.Bundle;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

public class WebViewModel extends ToolbarViewModel {

    private String url;
    public me.goldze.mvvmhabit.c.c.a<String> reloadEvent = new me.goldze.mvvmhabit.c.c.a<>();

    public me.goldze.mvvmhabit.b.a.b loadCommand = new me.goldze.mvvmhabit.b.a.b<>(new me.goldze.mvvmhabit.b.a.a() {
        @Override
        public void call() {
            uiEvents.loadUrlEvent.setValue(url);
        }
    });

    @Override
    public void onBackClick() {
        reloadEvent.setValue(url);
    }

    @Override
    public void onRightClick() {
        loadCommand.a();
    }

    public void readArguments(Bundle arguments) {
        String title = arguments.getString("Title");
        url = arguments.getString("Url");
        setTitleText(title);
        setRightText(getApplication().getString(R.string.icon_refresh) + " 刷新");
    }

    public UiEvents uiEvents = new UiEvents();

    public class UiEvents {
        public me.goldze.mvvmhabit.c.c.a<String> loadUrlEvent = new me.goldze.mvvmhabit.c.c.a<>();
    }
}
