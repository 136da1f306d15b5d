/*
 * Holds the views of the web page screen (a progress bar, a LollipopFixedWebView and the included
 * toolbar) plus a bindable WebViewModel slot for a concrete subclass to bind. The toolbar binding
 * is registered as contained, so its pending bindings run whenever this one executes.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.web_fragment.WebViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

/**
 * Base binding for the web page screen (fragment_web). toolbarBinding is the included toolbar
 * layout.
 */
public abstract class WebFragmentBindingBase extends ViewDataBinding {
    @NonNull
    public final LayoutToolbarBinding toolbarBinding;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LollipopFixedWebView webView;

    @Bindable
    protected WebViewModel mViewModel;

    /**
     * Fields are assigned first so that setContainedBinding receives the toolbar binding just
     * stored.
     */
    protected WebFragmentBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutToolbarBinding toolbarBinding, ProgressBar progressBar, LollipopFixedWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBinding = toolbarBinding;
        this.progressBar = progressBar;
        this.webView = webView;
        setContainedBinding(this.toolbarBinding);
    }
}
