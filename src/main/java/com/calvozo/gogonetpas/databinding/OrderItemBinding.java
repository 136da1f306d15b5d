/*
 * Abstract binding for an order row that keeps five TextViews as final references and a bindable
 * OrderItemViewModel. The concrete binding supplies the views in constructor order, first to
 * fifth.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.order.OrderItemViewModel;

public abstract class OrderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @Bindable
  protected OrderItemViewModel viewModel;

  /**
   * The order of the five TextView parameters decides which view each field gets, so swapping
   * arguments in a subclass swaps the fields.
   */
  protected OrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText, TextView thirdText, TextView fourthText,
      TextView fifthText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }
}
