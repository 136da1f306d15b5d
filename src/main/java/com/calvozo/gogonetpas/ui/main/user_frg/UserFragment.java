/*
 * Shows the user tab and forwards each view model event to the screen that handles it. Account
 * opens a container activity; notify, service and feedback call MainActivity's conversation
 * methods; card switches the pager; unread counts update a badge; and the latest-version event
 * runs the update check. The view model emits only after init, which initData calls once the
 * callback and the badge are set.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.databinding.UserFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.update.UpdateAppHttpUtil;
import com.calvozo.gogonetpas.update.builder.UpdateDialogBuilder;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The "我的" tab of MainActivity (pager page 2). It shows the cached user, and turns the view
 * model's events into MainActivity's chat, message form and buy tab, the account page and the
 * update dialog. MainActivity sends "token_update_userinfo" to refresh it from the server.
 */
public class UserFragment extends CalvozoBaseFragment<UserFragmentBinding, UserFragmentViewModel> {

    // Unread customer-service messages, over the message row.
    private Badge unreadBadge;

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_user2;
    }

    @Override
    public int initVariableId() {
        return BR.userFragmentViewModel;
    }

    @Override
    public UserFragmentViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(UserFragmentViewModel.class);
    }

    @Override
    public void initData() {
        // Set before init so that the update check reports to this fragment.
        viewModel.dialogCallback = this;
        // The badge must exist before viewModel.init, because the unreadCountEvent observer writes
        // into it.
        unreadBadge = new QBadgeView(getContext()).bindTarget(binding.contentView).setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        viewModel.init();
    }

    @Override
    public void initViewObservable() {
        viewModel.accountEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                // The fragment's canonical name tells the container activity which fragment to
                // host.
                viewModel.startContainerActivity(AccountFragment.class.getCanonicalName());
            }
        });
        // The casts below assume the fragment is hosted by MainActivity. Notify anchors the chat
        // to the content view, while service and feedback pass the fragment's root view.
        viewModel.notifyEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ((MainActivity) getActivity()).conversation(binding.contentView);
            }
        });
        viewModel.serviceEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ((MainActivity) getActivity()).customizedConversation(getView());
            }
        });
        viewModel.feedbackEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ((MainActivity) getActivity()).leaveMessageForm(getView());
            }
        });
        // The buy tab is pager page 1.
        viewModel.cardEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ((MainActivity) getActivity()).setViewPagerCurItem(1);
            }
        });
        viewModel.unreadCountEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // A null count is shown as 0.
                unreadBadge.setBadgeNumber(count == null ? 0 : count);
            }
        });
        // The same update dialog as the start screen's.
        viewModel.latestVersionEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                // A new builder for each event, so the URL uses the domain that is current when
                // the user asks. UpdateAppManager then runs the request and posts its dialog to
                // the main thread.
                UpdateDialogBuilder builder = new UpdateDialogBuilder();
                builder.setActivity((AppCompatActivity) getActivity());
                builder.setUpdateUrl(DomainDetector.currentDomain + "/version/check-update");
                builder.setHttpManager(new UpdateAppHttpUtil());
                builder.build().update();
            }
        });
    }
}
