/*
 * Hosts the acceleration-mode screen: the base fragment inflates fragment_mode and binds
 * ModeFragmentViewModel to the modeFragmentViewModel layout variable. initData then sets the
 * toolbar and the proxy-mode switch state, and the app list is loaded later by the view model's
 * onStart hook.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.ModeFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class ModeFragment extends CalvozoBaseFragment<ModeFragmentBinding,ModeFragmentViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mode;
    }

    @Override
    public int initVariableId() {
        return BR.modeFragmentViewModel;
    }

    @Override
    public ModeFragmentViewModel initViewModel() {
        // Created through ViewModelProviders scoped to this fragment, so the same instance is kept
        // across configuration changes.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ModeFragmentViewModel.class);
    }

    @Override
    public void initData() {
        viewModel.initProxyState();
    }
}
