/*
 * Shows an in-app web page that guides the user through background-run settings, and hands off to
 * system settings or external apps when asked. The view model builds the page URL and fires
 * events; this fragment observes them, loading the URL into the WebView, closing the screen, or
 * opening battery or vendor permission settings. `initData` sets up the WebView before asking the
 * view model to publish the URL, so the first load already uses the configured client and
 * settings. Links clicked inside the page are routed back through `shouldOverrideUrlLoading`,
 * which either launches a payment scheme externally or reloads in place with extra headers.
 */
package com.calvozo.gogonetpas.ui.guide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.databinding.AppBackgroundGuideBindingBase;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.utils.BatteryUtils;
import com.calvozo.gogonetpas.utils.ChinesePermissionUtils;
import com.calvozo.gogonetpas.utils.ClipboardBridge;
import com.calvozo.gogonetpas.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AppBackgroundGuideFragment extends CalvozoBaseFragment<AppBackgroundGuideBindingBase, AppBackgroundGuideViewModel> implements View.OnKeyListener {
    @Override
    public void initData() {
        // Alpha 0 makes the WebView transparent, so whatever lies behind it in the layout shows
        // through until the page paints its own background.
        binding.webView.setBackgroundColor(Color.parseColor("#00000000"));
        binding.webView.setOnKeyListener(this);
        initWebView();
        // `initPageData` has to run before `reloadCommand`, because the reload publishes
        // `currentUrl`, and that field is only assigned inside `initPageData`.
        viewModel.initPageData(getArguments());
        viewModel.reloadCommand.execute();
    }

    @Override
    public void initViewObservable() {
        // The reload path: `reloadCommand` sets `urlHolder.url`, and this observer loads that URL
        // with a header named `userAgent` set to `APP_WEBVIEW`.
        viewModel.dialogCallback = this;
        viewModel.urlHolder.url.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                Map<String, String> header = new HashMap<>();
                header.put("userAgent", "APP_WEBVIEW");
                binding.webView.loadUrl(url, header);
            }
        });
        // `onBackClick` fires `urlEvent` with the current URL, but this handler ignores the value
        // and simply finishes the screen.
        viewModel.urlEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                viewModel.finish();
            }
        });

        // `closeEvent` is raised by the view model's `closeCommand`.
        viewModel.closeEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void voids) {
                openSetting();
            }
        });
    }

    public void initWebView() {
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Every exit from this dialog calls `handler.cancel()`: either button, or the back
                // key on release. So the page that failed the certificate check is not loaded.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of back is handled, so the dialog is dismissed once per
                        // press. Returning true consumes the event, and any other key falls
                        // through.
                        if (event.getAction() == event.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("alipays://platformapi")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("支付失败，请确保已经安装支付宝！", ToastUtils.TYPE_ERROR);
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("支付失败，请确保已经安装微信！", ToastUtils.TYPE_ERROR);
                    }
                } else {
                    // Any other link is reloaded in this same WebView with a Referer of the
                    // current domain and the same `userAgent` header used for the first load.
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", DomainDetector.currentDomain);
                    header.put("userAgent", "APP_WEBVIEW");
                    webView.loadUrl(url, header);
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // load above is started explicitly.
                return true;
            }
        });

        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Page scripts can call the `ClipboardBridge` methods through the global name `CopyUtils`.
        binding.webView.addJavascriptInterface(new ClipboardBridge(), "CopyUtils");

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while the progress is below 100 and is hidden at
                // completion. For example, 40 shows the bar at 40, and a later 100 removes it.
                if (newProgress == 100) {
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history. Otherwise this returns
        // false, so the host handles back and can leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            // Go back once per key press; the key-up event is only consumed
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.webView.goBack();
            }
            return true;
        }
        return false;
    }

    public void openSetting() {
        // If the app is not yet exempt from battery optimizations, the system list for that
        // exemption opens first. Only once the exemption is granted does a later call open the
        // vendor permission page instead.
        boolean isIgnoringBattery = BatteryUtils.isIgnoringBatteryOptimizations();
        if (!isIgnoringBattery) {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        } else{
            ChinesePermissionUtils.openPermissionSettings(getActivity());
        }
    }

    @Override
    public AppBackgroundGuideViewModel initViewModel() {
        // The view model comes from the shared factory singleton and is scoped to this fragment.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(AppBackgroundGuideViewModel.class);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_app_background_guide;
    }

    @Override
    public int initVariableId() {
        // This is the binding variable through which the layout reaches the view model.
        return BR.viewModel;
    }
}
