/*
 * Holds the views of the background-protection guide screen and its bindable view model slot, for
 * a concrete subclass to look up and bind. The included toolbar's binding is registered as
 * contained, so its pending bindings run whenever this binding executes.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

/**
 * Base binding for the background-protection guide (fragment_app_background_guide): a toolbar, a
 * progress bar and the guide's web page.
 */
public abstract class AppBackgroundGuideBindingBase extends ViewDataBinding {
    @NonNull
    public final LayoutToolbarBinding toolbarBinding;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LollipopFixedWebView webView;

    @Bindable
    protected AppBackgroundGuideViewModel mViewModel;

    /**
     * Fields are assigned before setContainedBinding so that it registers the toolbar binding just
     * stored.
     */
    protected AppBackgroundGuideBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutToolbarBinding toolbarBinding, ProgressBar progressBar, LollipopFixedWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBinding = toolbarBinding;
        this.progressBar = progressBar;
        this.webView = webView;
        setContainedBinding(this.toolbarBinding);
    }
}
