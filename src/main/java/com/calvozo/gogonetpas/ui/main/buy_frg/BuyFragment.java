/*
 * Hosts the purchase page in a WebView. payCommand in the view model builds the page URL and emits
 * it through loadUrlEvent, and the observer here loads it. The first load and every pull to
 * refresh go through that same command.
 */
package com.calvozo.gogonetpas.ui.main.buy_frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.databinding.BuyFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

/**
 * Tab 1 of MainActivity: the purchase page in a web view with pull to refresh.
 */
public class BuyFragment extends CalvozoBaseFragment<BuyFragmentBinding, BuyFragmentViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_buy;
    }

    @Override
    public int initVariableId() {
        return BR.buyFragmentViewModel;
    }

    @Override
    public BuyFragmentViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(BuyFragmentViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // The view model's dialogs are shown through this fragment.
        viewModel.dialogCallback = this;
        viewModel.loadUrlEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Each emitted URL replaces the current page, so a refresh reloads with the user
                // id cached at that moment.
                binding.webView.loadUrl(url);
            }
        });
    }

    @Override
    public void initData() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the refresh spinner once any load finishes, including the first one that
                // initData starts.
                binding.refreshLayout.setRefreshing(false);
            }
        });
        // Starts the first load through the same path that pull to refresh uses.
        viewModel.payCommand.execute();
    }
}
