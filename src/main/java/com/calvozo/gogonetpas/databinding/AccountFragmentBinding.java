/*
 * Abstract data-binding holder for an account screen: it keeps the bindable AccountViewModel and
 * the binding of an included toolbar layout, which the constructor stores and links to this
 * binding as a child.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AccountFragmentBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected com.calvozo.gogonetpas.ui.main.user_frg.AccountViewModel mViewModel;
    // views
    @NonNull
    public final com.calvozo.gogonetpas.databinding.LayoutToolbarBinding headerBinding;

    // Constructor
    protected AccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,com.calvozo.gogonetpas.databinding.LayoutToolbarBinding headerBinding
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        // Makes this binding the container of the toolbar binding, so rebind requests from the
        // included layout are routed through this one.
        setContainedBinding(this.headerBinding);
    }
}
