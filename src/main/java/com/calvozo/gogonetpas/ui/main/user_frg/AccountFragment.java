/*
 * Shows the account screen and hosts the change-password input dialog for AccountViewModel. The
 * layout binds to the view model through BR.viewModel, and initData hands the fragment to the view
 * model as its dialogCallback before loading the cached user. When the view model posts a
 * PasswordCallback on passwordDialogEvent, the observer here builds and shows the dialog, checks
 * the length of the text and passes valid text back through that callback, which leads to the
 * password reset request in the view model.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.AccountFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AccountFragment extends CalvozoBaseFragment<AccountFragmentBinding, AccountViewModel>  {
    @Override
    public void initData() {
        // Set first, because the view model's WeChat, unbind and request-error paths all report
        // through dialogCallback.
        viewModel.dialogCallback = this;
        viewModel.loadUserInfo();
        // Each PasswordCallback posted by showPasswordDialogClick opens a new dialog; the observer
        // is tied to this fragment's lifecycle.
        viewModel.passwordDialogEvent.observe(this, new Observer<PasswordCallback>() {
            @Override
            public void onChanged(@Nullable final PasswordCallback callback) {
                InputDialog builder = InputDialog.build((AppCompatActivity) getActivity());
                builder.setTitle("修改密码");
                builder.setMessage("请输入新的密码");
                InputInfo settings = new InputInfo();
                // Accepted length runs from 6 to 12: the input is capped at 12 here and the OK
                // handler below rejects fewer than 6. For example "abc12" (5 characters) only
                // shows an error toast, while "abc123" reaches the callback.
                settings.setMAX_LENGTH(12);
                settings.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                settings.setMultipleLines(false);
                builder.setInputInfo(settings);
                builder.setCancelButton("取消");

                builder.setOkButton("确定", new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String s) {
                        if (s.length() < 6) {
                            ToastUtils.show("密码长度小于6位", ToastUtils.TYPE_ERROR);
                        } else {
                            callback.onPasswordEntered(s);
                        }
                        return false;
                    }
                });
                // 自动弹出键盘
                builder.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog baseDialog) {
                        // Focus is requested in onShow, once the dialog's EditText is on screen,
                        // so the soft keyboard scheduled below has a focused view to attach to.
                        final EditText text = ((InputDialog) baseDialog).getEditTextView();
                        text.setFocusable(true);
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();

                        // A new Timer is made each time. showSoftInput then runs on the Timer's
                        // own background thread, 200 ms after focus is requested, and the Timer ends.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager)
                                        text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(text, 0);
                                timer.cancel();
                            }
                        }, 200);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public AccountViewModel initViewModel() {
        // Built through the shared ViewModelFactory and scoped to this fragment.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(AccountViewModel.class);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_account;
    }

    @Override
    public int initVariableId() {
        // Names the layout variable that receives the view model, so fragment_account can bind its
        // text fields and click commands.
        return BR.viewModel;
    }

    /**
     * Carries the entered password from the dialog back to the view model; showPasswordDialogClick
     * supplies an implementation that calls changePassword.
     */
    public interface PasswordCallback {
        void onPasswordEntered(String password);
    }
}
