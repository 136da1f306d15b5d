/*
 * Hosts the path-selection screen: it inflates fragment_path, gets PathViewModel from the shared
 * factory and binds it as pathViewModel. It registers itself as the view model's dialog callback
 * and then calls loadData to show cached routes and wait for delay measurement.
 */
package com.calvozo.gogonetpas.ui.path;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.PathBaseBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class PathFragment extends CalvozoBaseFragment<PathBaseBinding, PathViewModel> {
    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_path;
    }

    @Override
    public PathViewModel initViewModel() {
        // Obtained through ViewModelProviders, so the instance is scoped to this fragment and
        // reused while it lives.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(PathViewModel.class);
    }

    @Override
    public int initVariableId() {
        return BR.pathViewModel;
    }

    @Override
    public void initViewObservable() {
        // 注册回调
        viewModel.dialogCallback = this;
    }

    @Override
    public void initData() {
        viewModel.loadData();
    }
}
