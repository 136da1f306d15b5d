/*
 * Holds the views of the account deletion screen (a countdown widget, the code input and the
 * included toolbar) plus a bindable view model slot for a concrete subclass to bind. The toolbar
 * binding is registered as contained, so its pending bindings run along with this one's.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.user_frg.LogoutViewModel;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

/**
 * Base binding for the account deletion screen (fragment_logout). toolbarBinding is the included
 * toolbar layout.
 */
public abstract class LogoutFragmentBinding extends ViewDataBinding {
    @NonNull
    public final CalvozoCountDown countDownView;

    @NonNull
    public final EditText codeEditText;

    @NonNull
    public final LayoutToolbarBinding toolbarBinding;

    @Bindable
    protected LogoutViewModel mViewModel;

    /**
     * Fields are assigned before setContainedBinding so that it registers the toolbar binding just
     * stored.
     */
    protected LogoutFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CalvozoCountDown countDownView, EditText codeEditText, LayoutToolbarBinding toolbarBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countDownView = countDownView;
        this.codeEditText = codeEditText;
        this.toolbarBinding = toolbarBinding;
        setContainedBinding(this.toolbarBinding);
    }
}
