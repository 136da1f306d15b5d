/*
 * Declares the base type for search-app row bindings, holding the bindable SearchAppItem that
 * subclasses such as ItemSearchAppBinding assign and render.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem;

public abstract class SearchAppBaseBinding extends ViewDataBinding {
  @Bindable
  protected SearchAppItem viewModel;

  protected SearchAppBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
