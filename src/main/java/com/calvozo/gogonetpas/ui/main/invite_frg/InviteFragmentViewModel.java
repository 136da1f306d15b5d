package com.calvozo.gogonetpas.ui.main.invite_frg;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

/**
 * Invite screen: the server's invite page for the logged-in user. inviteCommand (pull to refresh)
 * loads it again.
 */
public class InviteFragmentViewModel extends ToolbarViewModel {

    public me.goldze.mvvmhabit.c.c.a<String> loadUrlEvent = new me.goldze.mvvmhabit.c.c.a<>();

    public me.goldze.mvvmhabit.b.a.b inviteCommand = new me.goldze.mvvmhabit.b.a.b(new me.goldze.mvvmhabit.b.a.a() {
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
