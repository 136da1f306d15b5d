/*
 * Runs the phone-binding form screen and connects it to WxBindViewModel. It asks the view model
 * for its title and a clipboard invite code, and registers itself as the view model's dialog
 * callback. It links the country code picker to areaCode, drives the countdown widget from the
 * view model's countDownEnabled event, and strips the "GOGO:" prefix from pasted invite codes.
 */
package com.calvozo.gogonetpas.ui.wx_bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.WxBindBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class WxBindFragment extends CalvozoBaseFragment<WxBindBinding, WxBindViewModel> {

    public static final String TOKEN_FORGET_PASSWORD_START_ACTIVITY = "token_forget_passwrod_start_activity";

    @Override
    public void initData() {
        viewModel.initTitle();
    }

    @Override
    public void initViewObservable() {
        viewModel.loadInviteCode();
        viewModel.dialogCallback = this;

        // The picker comes from the host activity's views, not the binding. The adapter links it
        // to areaCode, and the next line seeds areaCode from the current selection, so a selected
        // code of "86" becomes 86 instead of the field's initial 0.
        CountryCodePicker ccp = getActivity().findViewById(R.id.countryCode);
        CountryCodeBindingAdapter.bindCountryValue(ccp, viewModel.areaCode);
        viewModel.areaCode.set(Integer.parseInt(ccp.getSelectedCountryCode()));
        // The view model sets this to true just before a code request and back to false on a bad
        // phone number or a failed request, so the countdown button follows the request outcome.
        viewModel.countDownState.countDownEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean enable) {
                binding.countDown.setEnableCountDown(enable);
            }
        });

        // 监听输入框变化，输入内容长度为11且含有 "GOGO:" 时，截取第5位之后的部分作为邀请码
        binding.inviteCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text != null) {
                    if (text.length() == 11 && text.startsWith("GOGO:")) {

                        viewModel.inviteCode.set(text.substring(5));
                        // Writing the stripped text back fires this listener again, but the new
                        // text has only 6 characters and fails the length test, so the rewrite
                        // does not repeat.
                        binding.inviteCodeEdit.setText(text.substring(5));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public WxBindViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(WxBindViewModel.class);
    }


    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_wx_bind;
    }

    @Override
    public int initVariableId() {
        // This is the binding variable through which the layout reaches the view model's fields
        // and commands.
        return BR.viewModel;
    }
}
