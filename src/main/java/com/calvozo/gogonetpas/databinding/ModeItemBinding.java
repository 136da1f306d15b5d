/*
 * Abstract binding for a list item that holds no view references, only a bindable ModeAppItem;
 * ModeItemBindingImpl looks up the views and binds them.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem;

public abstract class ModeItemBinding extends ViewDataBinding {
  @Bindable
  protected ModeAppItem viewModel;

  protected ModeItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
