/*
 * Abstract binding for the app search screen that exposes the included toolbar binding and the
 * search view as public fields and holds the search view model as a bindable variable.
 * SearchAppBindingImpl fills these through the constructor.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SearchAppBinding extends ViewDataBinding {
  // views
  @NonNull
  public final com.calvozo.gogonetpas.databinding.LayoutToolbarBinding toolbar;
  @NonNull
  public final androidx.appcompat.widget.SearchView searchView;
  // variables
  @Bindable
  protected com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchViewModel mViewModel;

  protected SearchAppBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar
    , androidx.appcompat.widget.SearchView SearchView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = Toolbar;
      // Attaches the included toolbar binding as a child of this one.
      setContainedBinding(this.toolbar);
    this.searchView = SearchView;

  }
}
