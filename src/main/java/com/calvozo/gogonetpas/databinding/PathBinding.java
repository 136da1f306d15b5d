/*
 * Abstract binding base that exposes the four views of a path item (root layout, progress bar,
 * title and subtitle) as public final fields and keeps a bindable PathItemViewModel for
 * subclasses. The constructor only stores the views it is given; any binding logic lives in
 * subclasses.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.path.PathItemViewModel;

public abstract class PathBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @Bindable
  protected PathItemViewModel viewModel;

  protected PathBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ProgressBar progressBar, TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
