/*
 * Declares the subtitle view and a bindable PathGroupViewModel slot for one path group card;
 * subclasses look up the view and bind the view model through setViewModel.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.path.PathGroupViewModel;

/**
 * Base binding for one path group card (path_group_item).
 */
public abstract class PathItemBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView subtitleView;

    @Bindable
    protected PathGroupViewModel viewModel;

    protected PathItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleView = subtitleView;
    }

    /**
     * Abstract so that callers holding this base type can set the view model without knowing the
     * concrete binding.
     */
    public abstract void setViewModel(@Nullable PathGroupViewModel viewModel);
}
