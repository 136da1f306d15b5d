/*
 * Base for the order list binding. It keeps the included toolbar binding and the recycler view as
 * fields, plus a bindable order view model that the subclass's setter stores and binds.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvozo.gogonetpas.ui.order.OrderViewModel;

public abstract class OrderBaseBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected OrderViewModel orderViewModel;

  protected OrderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding toolbar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    // Registering the toolbar as contained routes its rebinds through this binding.
    setContainedBinding(this.toolbar);
    this.recyclerView = recyclerView;
  }
}
