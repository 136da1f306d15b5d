/*
 * Hosts the password-reset screen. The base activity takes the layout, the binding variable and a
 * factory-built ForgetPasswordViewModel from these overrides. initViewObservable then makes this
 * activity the view model's dialog callback, binds the country picker to the view model's area
 * code, and forwards the view model's countdown signal to the layout's countdown view.
 */
package com.calvozo.gogonetpas.ui.forget_password;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.ForgetPasswordBinding;
import com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class ForgetPasswordActivity
        extends CalvozoBaseActivity<ForgetPasswordBinding, ForgetPasswordViewModel> {

    public static final String TOKEN_FORGET_PASSWORD_START_ACTIVITY = "token_forget_passwrod_start_activity";
    @Override
    public void initData() {
        viewModel.initToolbarTitle();
    }

    @Override
    public int initVariableId() {
        return BR.forgetPasswordViewModel;
    }

    @Override
    public void initViewObservable() {
        // The view model reports its success dialog and its web and network errors through this
        // callback, so it must be set before any of the view model's requests return.
        viewModel.dialogCallback = this;
        CountryCodePicker countryCodePicker = findViewById(R.id.ccp);
        CountryCodeBindingAdapter.bindCountryValue(countryCodePicker, viewModel.areaCode);
        // areaCode starts at 0, so here it takes the picker's current selection, parsed from the
        // picker's code string.
        viewModel.areaCode.set(Integer.parseInt(countryCodePicker.getSelectedCountryCode()));
        viewModel.countDown.enabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                binding.countDown.setEnableCountDown(aBoolean);
            }
        });

    }

    @Override
    public ForgetPasswordViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance())
                .get(ForgetPasswordViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_forget_password;
    }
}
