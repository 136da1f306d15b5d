/*
 * Abstract base for the path screen binding. It holds the included toolbar binding, the
 * RecyclerView and a bindable PathViewModel that the subclass reads during each pass.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvozo.gogonetpas.ui.path.PathViewModel;

public abstract class PathBaseBinding extends ViewDataBinding {

    @NonNull
    public final LayoutToolbarBinding toolbar;

    @NonNull
    public final RecyclerView recyclerView;

    @Bindable
    protected PathViewModel viewModel;

    protected PathBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LayoutToolbarBinding toolbar
            , RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container, so the toolbar's rebind requests
        // go through this binding.
        setContainedBinding(this.toolbar);
        this.recyclerView = recyclerView;
    }

}
