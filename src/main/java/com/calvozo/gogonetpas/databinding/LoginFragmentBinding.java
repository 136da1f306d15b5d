/*
 * Abstract binding that keeps the layout's login Button as a final view reference and holds a
 * bindable LoginFragmentViewModel for a concrete binding to read.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragmentViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @Bindable
  protected LoginFragmentViewModel viewModel;

  protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
  }
}
