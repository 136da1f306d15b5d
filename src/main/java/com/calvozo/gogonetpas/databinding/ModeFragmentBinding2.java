/*
 * Abstract base for one app item binding: holds the ModeAppItem that the implementation reads and
 * passes the local field count to ViewDataBinding.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem;

public abstract class ModeFragmentBinding2 extends ViewDataBinding {

  @Bindable
  protected ModeAppItem modeViewModel;

  protected ModeFragmentBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

}
