/*
 * Abstract binding for the registration form. It exposes the send-code button, countdown view,
 * country code picker and three edit texts as public final fields for the fragment to use. It also
 * holds the RegisterFragmentViewModel that the implementation reads and writes. The subclass picks
 * each view out of its bindings array and passes it to the constructor.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragmentViewModel;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

public abstract class RegisterFragmentBinding extends ViewDataBinding {

  @NonNull
  public final Button sendCodeButton;

  @NonNull
  public final CalvozoCountDown codeCountDown;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final EditText inviteCodeEditText;

  @Bindable
  protected RegisterFragmentViewModel viewModel;

  /**
   * The parameter order must match the subclass's super call, which casts each bindings slot to
   * exactly these types.
   */
  protected RegisterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button sendCodeButton, CalvozoCountDown codeCountDown, CountryCodePicker countryCodePicker,
      EditText passwordEditText, EditText codeEditText, EditText inviteCodeEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendCodeButton = sendCodeButton;
    this.codeCountDown = codeCountDown;
    this.countryCodePicker = countryCodePicker;
    this.passwordEditText = passwordEditText;
    this.codeEditText = codeEditText;
    this.inviteCodeEditText = inviteCodeEditText;
  }

}
