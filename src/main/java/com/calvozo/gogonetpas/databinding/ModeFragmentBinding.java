/*
 * Abstract binding base that keeps the included toolbar binding and a bindable
 * ModeFragmentViewModel slot; the constructor registers the toolbar with setContainedBinding so it
 * is linked to this parent binding.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragmentViewModel;

public abstract class ModeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding toolbarBinding;

  @Bindable
  protected ModeFragmentViewModel viewModel;

  protected ModeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarBinding = toolbarBinding;
    setContainedBinding(this.toolbarBinding);
  }
}
