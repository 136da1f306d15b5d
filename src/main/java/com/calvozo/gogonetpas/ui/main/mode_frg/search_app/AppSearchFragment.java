/*
 * Screen for editing which apps are proxied: it binds AppSearchViewModel to the
 * fragment_app_search layout and restyles the search box text. It routes every query change to the
 * view model, which filters both app lists.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg.search_app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.R;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.databinding.SearchAppBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class AppSearchFragment extends CalvozoBaseFragment<SearchAppBinding,AppSearchViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return com.calvozo.gogonetpas.R.layout.fragment_app_search;
    }

    @Override
    public int initVariableId() {
        return BR.appSearchViewModel;
    }

    @Override
    public AppSearchViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(AppSearchViewModel.class);
    }

    @Override
    public void initData() {
        viewModel.refreshToolbar();
        SearchView searchView = binding.searchView;
        searchView.setQueryHint("输入您要查找的应用名称");
        searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The inner SearchAutoComplete is looked up through the id from the R imported here, so
        // that its size and colour can be overridden.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; a scaled unit would
        // scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.calvozo.gogonetpas.R.dimen.search_text_size));
        textView.setTextColor(Color.WHITE);

        // The view model implements OnQueryTextListener, so each keystroke re-filters the lists.
        searchView.setOnQueryTextListener(viewModel);
    }
}
