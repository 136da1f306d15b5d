/*
 * Abstract binding for the settings screen: keeps the included toolbar binding and two text views
 * as public fields, plus the SettingViewModel that subclasses bind.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.setting.SettingViewModel;

public abstract class SettingFragmentBinding extends ViewDataBinding {

  @NonNull
  public final LayoutToolbarBinding toolbarLayout;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView valueTextView;

  @Bindable
  protected SettingViewModel settingViewModel;

  protected SettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coins, LayoutToolbarBinding toolbarLayout, TextView nameTextView,
      TextView valueTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarLayout = toolbarLayout;
    // Marks this binding as the toolbar binding's container, so a rebind requested by the toolbar
    // binding is forwarded to this one.
    setContainedBinding(this.toolbarLayout);
    this.nameTextView = nameTextView;
    this.valueTextView = valueTextView;
  }

}
