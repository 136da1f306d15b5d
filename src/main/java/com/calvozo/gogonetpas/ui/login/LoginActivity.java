/*
 * Runs the entry screen: two tabs for login and register in a pager, a privacy consent dialog, and
 * a double-press back to exit. On start, the consent dialog is shown only while `agreeChecked` is
 * false. Agreeing sets the flag and stores it in `AppStorage`, while declining exits the app. The
 * dialog text gets two clickable links at fixed character offsets, and each link runs a view model
 * command.
 */
package com.calvozo.gogonetpas.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.calvozo.gogonetpas.databinding.LoginBaseBinding;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragment;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragment;
import com.calvozo.gogonetpas.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.AppManager;

public class LoginActivity extends CalvozoBaseActivity<LoginBaseBinding, LoginViewModel> {

    /**
     * Holds the time of the last back press that showed the warning. Starting at 0 guarantees the
     * first press only warns.
     */
    private long exitTime = 0;

    @Override
    public void initData() {
        // The fragments and titles are matched by index, so both lists must keep the same order:
        // login first, register second.
        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager(), pagerFragment(), pagerTitleString());

        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));

        viewModel.uiEvents.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                MessageDialog tipsDialog = MessageDialog.build(LoginActivity.this)
                        .setCancelButton("暂不使用");
                tipsDialog.setOkButton("已阅读并同意");
                tipsDialog = tipsDialog.setMessage(null)
                        .setTitle("隐私政策和用户注册协议");

                TextInfo messageTextInfo = new TextInfo();
                messageTextInfo.setGravity(Gravity.LEFT);
                messageTextInfo.setFontSize(15);
                tipsDialog = tipsDialog.setMessageTextInfo(messageTextInfo);

                TextInfo titleTextInfo = new TextInfo();
                titleTextInfo.setFontSize(18);
                // Making the dialog non-cancelable forces an explicit choice. Declining exits the
                // whole app, and agreeing records consent.
                tipsDialog = tipsDialog.setTitleTextInfo(titleTextInfo).setCancelable(false);

                tipsDialog.setCustomView(com.calvozo.gogonetpas.R.layout.dialog_privacy_agreement, new MessageDialog.OnBindView() {
                    @Override
                    public void onBind(MessageDialog dialog, View rootView) {
                        // `R.id.message` resolves through the Material R imported at the top, not
                        // the app's own R.
                        TextView message = (TextView) rootView.findViewById(R.id.message);
                        setMessage(message);
                    }
                });
                tipsDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        viewModel.agreeChecked.set(true);
                        AppStorage.getCache().setAgreeAgreement(true);
                        return false;
                    }
                });
                tipsDialog.setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        AppManager.getAppManager().AppExit();
                        return false;
                    }
                });
                tipsDialog.show();
            }
        });

        // The observer above is registered before this call, so the event that shows the consent
        // dialog has a listener to reach.
        if (!viewModel.agreeChecked.get()) {
            viewModel.uiEvents.call();
        }
    }

    @Override
    public void initViewObservable() {
        viewModel.dialogCallback = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // This is a 2000 ms window. Example: a warning at time t sets `exitTime` to t. A press
            // at t+1500 gives 1500, not above 2000, so the app exits. A press at t+2500 warns
            // again and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show("再按一次退出程序!", ToastUtils.TYPE_WARNING);
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public List<Fragment> pagerFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LoginFragment());
        fragmentList.add(new RegisterFragment());
        return fragmentList;
    }

    public List<String> pagerTitleString() {
        List<String> pagerTitleList = new ArrayList<>();
        pagerTitleList.add("登录");
        pagerTitleList.add("注册");
        return pagerTitleList;
    }

    public void setMessage(TextView message) {
        SpannableStringBuilder msg = new SpannableStringBuilder();
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewModel.privacyPolicyCommand.execute();
            }
        };
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewModel.registerAgreementCommand.execute();
            }
        };
        // Fixed offsets of the two links inside the privacy text resource
        int s1ColorStart = 112;
        int s1ColorEnd = 118;
        int s2ColorStart = 119;
        int s2ColorEnd = 127;
        // Two color span objects are needed because a span instance can be attached at only one
        // range of a Spannable. Setting the same instance again would move it.
        ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        msg.append(getString(com.calvozo.gogonetpas.R.string.privacy_agreement_text));
        msg.setSpan(cs1, s1ColorStart, s1ColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(color1, s1ColorStart, s1ColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(cs2, s2ColorStart, s2ColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(color2, s2ColorStart, s2ColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without `LinkMovementMethod`, the TextView would not deliver taps to the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(msg);
    }

    @Override
    public LoginViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(LoginViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return com.calvozo.gogonetpas.R.layout.activity_login;
    }

    @Override
    public int initVariableId() {
        // This layout binds the view model through the `loginViewModel` variable, not `viewModel`.
        return BR.loginViewModel;
    }

}
