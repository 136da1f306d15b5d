/*
 * Holds the views of the forgotten-password screen as public fields: a countdown widget, a
 * country-code picker, password and code inputs and the included toolbar binding. It also keeps a
 * bindable view model slot that a subclass fills.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.ui.forget_password.ForgetPasswordViewModel;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

public abstract class ForgetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final CalvozoCountDown countDown;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @Bindable
  protected ForgetPasswordViewModel forgetPasswordViewModel;

  protected ForgetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CalvozoCountDown countDown, CountryCodePicker countryCodePicker, EditText passwordEdit,
      EditText codeEdit, LayoutToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countDown = countDown;
    this.countryCodePicker = countryCodePicker;
    this.passwordEditText = passwordEdit;
    this.codeEditText = codeEdit;
    this.toolbar = toolbar;
    // The toolbar is registered as a contained binding, so that its rebind requests run through
    // this binding.
    setContainedBinding(this.toolbar);
  }
}
