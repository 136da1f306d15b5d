package com.calvozo.gogonetpas.ui.main.buy_frg;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * Buy tab: the server's purchase page for the logged-in user. payCommand (pull to refresh) loads
 * it again.
 */
public class BuyFragmentViewModel extends CalvozoBaseViewModel {

    public SingleLiveEvent<String> loadUrlEvent = new SingleLiveEvent<>();

    public BindingCommand payCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            loadUrlEvent.setValue(pageUrl());
        }
    });

    /**
     * The page on the current API domain, for the cached user (uid empty before login).
     */
    public String pageUrl() {
        UserInfo userInfo = AppStorage.getCache().getUserInfo();
        String uid = userInfo != null ? String.valueOf(userInfo.getUid()) : "";
        return DomainDetector.currentDomain + "/page/buy?uid=" + uid;
    }
}
