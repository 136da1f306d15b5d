/*
 * Shows a web page inside the app and routes the page's links. initData makes the WebView
 * transparent, hooks the back key, configures the WebView, reads Title and Url from the fragment
 * arguments into the view model and fires loadCommand. That command's loadUrlEvent is observed
 * here and loads the page with a userAgent request header. The WebViewClient keeps navigation in
 * this WebView but hands Alipay and WeChat payment links to external apps, and the chrome client
 * drives the progress bar. The toolbar back button posts reloadEvent, which resets the WebView to
 * the start page or closes the screen.
 */
package com.calvozo.gogonetpas.ui.web_fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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

import com.orhanobut.logger.Logger;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.databinding.WebFragmentBindingBase;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.utils.ClipboardBridge;
import com.calvozo.gogonetpas.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class WebFragment extends CalvozoBaseFragment<WebFragmentBindingBase, WebViewModel> implements View.OnKeyListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // An alpha of zero lets the layout behind the WebView show until the page paints.
        binding.webView.setBackgroundColor(Color.parseColor("#00000000"));
        binding.webView.setOnKeyListener(this);
        // initWebView must run before loadCommand executes, so the first load already uses the
        // settings, the JavaScript bridge and the clients set there.
        initWebView();
        // getArguments() must hold the Title and Url keys; readArguments reads from the bundle
        // without a null check.
        viewModel.readArguments(getArguments());
        viewModel.loadCommand.execute();
    }

    @Override
    public void initViewObservable() {
        viewModel.dialogCallback = this;
        viewModel.uiEvents.loadUrlEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                Map<String, String> header = new HashMap<>();
                // userAgent is sent as a custom request header with this value; it does not change
                // the WebView's own User-Agent setting.
                header.put("userAgent", "APP_WEBVIEW");
                binding.webView.loadUrl(url, header);
            }
        });

        this.viewModel.reloadEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                // With history, the toolbar back button wipes history, form data, cache and find
                // matches and then reloads the start URL, so it returns to the first page rather
                // than going one step back. With no history, it closes the screen.
                if (binding.webView.canGoBack()) {
                    Logger.d("清除日志重新加载");
                    Map<String, String> header = new HashMap<>();
                    header.put("userAgent", "APP_WEBVIEW");
                    binding.webView.clearHistory();
                    binding.webView.clearFormData();
                    binding.webView.clearCache(true);
                    binding.webView.clearMatches();
                    binding.webView.loadUrl(url, header);
                } else {
                    viewModel.finish();
                }
            }
        });
    }

    public void initWebView() {
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must stay enabled for page scripts to call the CopyUtils bridge registered
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes a ClipboardBridge object to page scripts under the name CopyUtils.
        binding.webView.addJavascriptInterface(new ClipboardBridge(), "CopyUtils");

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The dialog is built on getActivity(), so the fragment must still be attached
                // when an SSL error arrives.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Pressing back, on key release, cancels the pending load and dismisses
                        // the dialog; returning true keeps the key from reaching the activity.
                        if (event.getAction() == KeyEvent.ACTION_UP &&
                                keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment schemes open the external app; web links load with the app headers
                if(url.contains("alipays://platformapi")){
                    try {
                        // If no installed app handles the alipays URL, startActivity throws
                        // ActivityNotFoundException and a toast is shown instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        ToastUtils.show("支付失败，请确保已经安装支付宝！", ToastUtils.TYPE_ERROR);
                    }
                }else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        ToastUtils.show("支付失败，请确保已经安装微信！", ToastUtils.TYPE_ERROR);
                    }
                }else if (url.startsWith("http:") || url.startsWith("https:")) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", DomainDetector.currentDomain);
                    header.put("userAgent", "APP_WEBVIEW");
                    view.loadUrl(url, header);
                }
                // Returning true for every URL means the WebView never loads one by itself; a
                // scheme matched by none of the branches above is dropped.
                return true;
            }
        });

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows and tracks progress below 100 and hides at 100; the next load
                // makes it visible again on its first progress callback below 100.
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
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // WebView capture back key event: one page back per press, on the key's way down
        if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.webView.goBack();
            }
            // While history exists, both the down and up events are consumed, so only the down
            // event steps back and neither reaches the activity. Without history, returning false
            // passes the back key on.
            return true;
        }
        Logger.d("无法返回");
        return false;
    }

    @Override
    public WebViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(WebViewModel.class);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_web;
    }

    @Override
    public int initVariableId() {
        // Must match the viewModel variable of the binding layout used by fragment_web.
        return BR.viewModel;
    }
}
