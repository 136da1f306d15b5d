/*
 * Runs the registration form. The base fragment inflates fragment_register and binds a
 * RegisterFragmentViewModel, obtained through ViewModelFactory, to the layout's
 * registerFragmentViewModel variable. Every onStart calls the view model's pasteInviteCode.
 * initViewObservable sets the view model's dialog callback, links the country-code picker to
 * areaCode, drives the codeCountDown view from uiState.loading, and strips a prefix from codes
 * typed into the invite-code field.
 */
package com.calvozo.gogonetpas.ui.login.register_frg;

import android.content.Context;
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
import com.calvozo.gogonetpas.databinding.RegisterFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class RegisterFragment extends CalvozoBaseFragment<RegisterFragmentBinding, RegisterFragmentViewModel> {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onStart(){
        super.onStart();
        // This runs on every return to the foreground, not just on first creation.
        viewModel.pasteInviteCode();
    }

    @Override
    public RegisterFragmentViewModel initViewModel(){
        //使用自定义的ViewModelFactory来创建RegisterFragmentViewModel
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(RegisterFragmentViewModel.class);
    }
    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return R.layout.fragment_register;
    }
    @Override
    public int initVariableId(){
        return BR.registerFragmentViewModel;
    }

    @Override
    public void initViewObservable() {
        viewModel.dialogCallback = this;
        CountryCodePicker dialog_ccp = (CountryCodePicker) this.getView().findViewById(R.id.dialog_ccp);
        // The binding adapter is applied by hand here. areaCode is then seeded from the picker's
        // current country, so it has a value before the user picks one; a selected code of "86"
        // sets it to 86.
        CountryCodeBindingAdapter.bindCountryValue(dialog_ccp, viewModel.areaCode);
        viewModel.areaCode.set(Integer.parseInt(dialog_ccp.getSelectedCountryCode()));

        // The observer is tied to the fragment's lifecycle, so countdown updates stop when the
        // fragment is stopped or destroyed.
        viewModel.uiState.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The countdown view is enabled or disabled each time the view model's loading
                // flag changes.
                binding.codeCountDown.setEnableCountDown(aBoolean);
            }
        });
        binding.inviteCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // "GOGO:" followed by a six-character invite code
                if(text != null && text.length() == 11){
                    // Text of any other length, or without this prefix, is left untouched here.
                    if (text.startsWith("GOGO:")) {
                        // Example: pasting "GOGO:AB12CD" stores "AB12CD" as the invite code and
                        // leaves only "AB12CD" in the invite-code field.
                        viewModel.inviteCode.set(text.substring(5));
                        // setText calls onTextChanged again with the 6-character code. That fails
                        // the length check, so the rewrite does not repeat.
                        binding.inviteCodeEditText.setText(text.substring(5));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



}
