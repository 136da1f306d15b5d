/*
 * Runs the login screen. The base fragment inflates fragment_login and binds a
 * LoginFragmentViewModel, obtained through ViewModelFactory, to the layout's
 * loginFragmentViewModel variable. Once the view is ready, initViewObservable hands the fragment
 * to the view model as its dialog callback and prefills both form fields from AppStorage's cache.
 */
package com.calvozo.gogonetpas.ui.login.login_frg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.databinding.LoginFragmentBinding;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class LoginFragment extends CalvozoBaseFragment<LoginFragmentBinding, LoginFragmentViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * ViewModelProviders scopes the instance to this fragment, so the same view model and its
     * field values survive configuration changes.
     */
    @Override
    public LoginFragmentViewModel initViewModel(){
        //使用自定义的ViewModelFactory来创建LoginFragmentViewModel
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(LoginFragmentViewModel.class);
    }
    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return R.layout.fragment_login;
    }
    @Override
    public int initVariableId(){
        return BR.loginFragmentViewModel;
    }

    @Override
    public void initViewObservable() {
        // This must be set before any login attempt, because login's failure paths call
        // dialogCallback directly.
        viewModel.dialogCallback = this;
        viewModel.username.set(AppStorage.getCache().getUsername());
        viewModel.password.set(AppStorage.getCache().getPassword());
    }

    /**
     * Network-error flush requests are ignored on this screen.
     */
    @Override
    public void onNetworkErrorFlush(OnDialogButtonClickListener bottomDialog) {

    }
}
