/*
 * Abstract ViewDataBinding base whose constructor only forwards its three arguments to the
 * superclass.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding extends ViewDataBinding {
  protected BaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
