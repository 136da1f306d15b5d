/*
 * Abstract binding for the bind form that holds seven public view references and the protected
 * bindable WxBindViewModel. The subclass constructor passes each view in, and the toolbar is also
 * attached as a nested binding. The layout's other views are kept privately by WxBindBindingImpl.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class WxBindBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.Button submitButton;
  @NonNull
  public final com.calvozo.gogonetpas.widget.CalvozoCountDown countDown;
  @NonNull
  public final com.hbb20.CountryCodePicker countryCodePicker;
  @NonNull
  public final android.widget.EditText phoneEdit;
  @NonNull
  public final android.widget.EditText codeEdit;
  @NonNull
  public final com.calvozo.gogonetpas.databinding.LayoutToolbarBinding toolbar;
  @NonNull
  public final android.widget.EditText inviteCodeEdit;
  // variables
  @Bindable
  protected com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel mViewModel;

  /**
   * The parameter order must match the subclass call: button, countdown, country picker, phone,
   * code, toolbar, invite code.
   */
  protected WxBindBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.Button SubmitButton
    , com.calvozo.gogonetpas.widget.CalvozoCountDown CountDown
    , com.hbb20.CountryCodePicker CountryCodePicker
    , android.widget.EditText PhoneEdit
    , android.widget.EditText CodeEdit
    , com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar
    , android.widget.EditText InviteCodeEdit
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = SubmitButton;
    this.countDown = CountDown;
    this.countryCodePicker = CountryCodePicker;
    this.phoneEdit = PhoneEdit;
    this.codeEdit = CodeEdit;
    this.toolbar = Toolbar;
      // Attaches the included toolbar binding as a child of this one.
      setContainedBinding(this.toolbar);
    this.inviteCodeEdit = InviteCodeEdit;

  }
}
