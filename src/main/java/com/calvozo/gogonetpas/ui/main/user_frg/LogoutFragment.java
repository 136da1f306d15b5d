/*
 * Shows fragment_logout bound to a LogoutViewModel through BR.viewModel; initData wires the
 * fragment in as the view model's dialogCallback and then sets up its toolbar.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.LogoutFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

/**
 * Opened by AccountViewModel.deleteAccountClick through startContainerActivity.
 */
public class LogoutFragment extends CalvozoBaseFragment<LogoutFragmentBinding, LogoutViewModel>{
    @Override
    public void initData() {
        viewModel.dialogCallback = this;
        viewModel.initToolbar();
    }

    @Override
    public LogoutViewModel initViewModel() {
        // Created through the shared ViewModelFactory and scoped to this fragment, like
        // AccountFragment's view model.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(LogoutViewModel.class);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_logout;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }
}
