/*
 * Hosts the invite page in a WebView. inviteCommand in the view model builds the URL from the
 * current domain and the cached uid and emits it through loadUrlEvent; the observer here loads it.
 * The first load and each pull to refresh share that command, and a finished page load ends the
 * refresh spinner.
 */
package com.calvozo.gogonetpas.ui.main.invite_frg;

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
import com.calvozo.gogonetpas.databinding.InviteFragmentBinding;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

/**
 * Invite screen (in the container activity): the invite page in a web view with pull to refresh.
 */
public class InviteFragment extends CalvozoBaseFragment<InviteFragmentBinding, InviteFragmentViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_invate;
    }

    @Override
    public int initVariableId() {
        return BR.inviteFragmentViewModel;
    }

    @Override
    public InviteFragmentViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(InviteFragmentViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // Lets the view model raise its dialogs through this fragment.
        viewModel.dialogCallback = this;
        viewModel.loadUrlEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Loading the emitted URL replaces the current page, so a refresh picks up a uid
                // cached after login.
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
                // Clears the spinner after each finished page, including the first load started
                // below.
                binding.refreshLayout.setRefreshing(false);
            }
        });
        // Triggers the first load the same way a pull to refresh does.
        viewModel.inviteCommand.execute();
    }
}
