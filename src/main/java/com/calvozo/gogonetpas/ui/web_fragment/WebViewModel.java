/*
 * Holds the page title and start URL for WebFragment and turns toolbar clicks into events that the
 * fragment observes. readArguments must run before loadCommand, which posts the stored url on
 * uiEvents.loadUrlEvent. The refresh button reloads that same start URL, and the back button posts
 * it on reloadEvent.
 */
package com.calvozo.gogonetpas.ui.web_fragment;

import android.os.Bundle;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class WebViewModel extends ToolbarViewModel {

    private String url;
    public SingleLiveEvent<String> reloadEvent = new SingleLiveEvent<>();

    public BindingCommand loadCommand = new BindingCommand<>(new BindingAction() {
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
        loadCommand.execute();
    }

    public void readArguments(Bundle arguments) {
        String title = arguments.getString("Title");
        // A bundle without Url leaves url null, and every later load and reload then posts that
        // null.
        url = arguments.getString("Url");
        setTitleText(title);
        setRightText(getApplication().getString(R.string.icon_refresh) + " 刷新");
    }

    public UiEvents uiEvents = new UiEvents();

    public class UiEvents {
        public SingleLiveEvent<String> loadUrlEvent = new SingleLiveEvent<>();
    }
}
