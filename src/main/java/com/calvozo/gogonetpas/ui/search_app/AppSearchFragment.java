/*
 * Drives the app search screen: it gets its view model from the shared factory, sets up the search
 * field's hint and text size, and registers the view model as the query listener so typing filters
 * the app lists.
 */
package com.calvozo.gogonetpas.ui.search_app;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.R;
import com.calvozo.gogonetpas.databinding.SearchAppBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

public class AppSearchFragment extends CalvozoBaseFragment<SearchAppBinding,AppSearchViewModel> {

    @Override
    public void initData() {
        viewModel.initViewMode();
        SearchView searchView = binding.searchView;
        searchView.setQueryHint("输入您要查找的应用名称");
        searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        // COMPLEX_UNIT_PX applies the dimension as-is, because getDimension already returns a
        // pixel value scaled for the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165493));
        // Filtering happens in the view model, which implements OnQueryTextListener.
        searchView.setOnQueryTextListener(viewModel);
    }

    @Override
    public AppSearchViewModel initViewModel() {
        // ViewModelProviders ties the instance to this fragment, so it and its lists outlive
        // configuration changes.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(AppSearchViewModel.class);
    }

    @Override
    public int  initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return 2131492936;
    }

    @Override
    public int initVariableId() {
        return 19;
    }


}
