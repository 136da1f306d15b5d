/*
 * Abstract binding for a layout that holds a SwipeRefreshLayout and a LollipopFixedWebView as
 * final view references, plus a bindable view model. BuyFragmentBindingImpl passes these views in
 * from its mapped array and does the binding.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragmentViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

public abstract class BuyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LollipopFixedWebView webView;

  /**
   * BuyFragmentBindingImpl.setViewModel assigns this field and also marks it dirty, so assigning
   * it directly triggers no rebind.
   */
  @Bindable
  protected BuyFragmentViewModel viewModel;

  protected BuyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout refreshLayout, LollipopFixedWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.webView = webView;
  }
}
