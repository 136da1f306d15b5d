package com.calvozo.gogonetpas.ui.main.invite_frg;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * Invite screen: the server's invite page for the logged-in user. inviteCommand (pull to refresh)
 * loads it again.
 */
public class InviteFragmentViewModel extends ToolbarViewModel {

    public SingleLiveEvent<String> loadUrlEvent = new SingleLiveEvent<>();

    public BindingCommand inviteCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            loadUrlEvent.setValue(pageUrl());
        }
    });

    public InviteFragmentViewModel() {
        setTitleText("邀请好友");
        setRightText("");
    }

    /**
     * The page on the current API domain, for the cached user (uid empty before login).
     */
    public String pageUrl() {
        UserInfo userInfo = AppStorage.getCache().getUserInfo();
        String uid = userInfo != null ? String.valueOf(userInfo.getUid()) : "";
        return DomainDetector.currentDomain + "/page/invite?uid=" + uid;
    }
}
