/*
 * Abstract binding for a layout with an included toolbar, a SwipeRefreshLayout and a
 * LollipopFixedWebView. InviteFragmentBindingImpl supplies the mapped views and the nested toolbar
 * binding and performs the binding.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragmentViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

public abstract class InviteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LollipopFixedWebView webView;

  @Bindable
  protected InviteFragmentViewModel viewModel;

  protected InviteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding toolbar, SwipeRefreshLayout refreshLayout, LollipopFixedWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    // Registering the toolbar as a contained binding routes rebinds that the toolbar requests to
    // this outer binding.
    setContainedBinding(this.toolbar);
    this.refreshLayout = refreshLayout;
    this.webView = webView;
  }
}
