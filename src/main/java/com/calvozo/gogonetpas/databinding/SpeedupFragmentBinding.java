/*
 * Declares the shared shape of the speed-up screen binding: five view references plus a bindable
 * SpeedupFragmentViewModel that subclasses set and bind. The view references are final and filled
 * once by the constructor.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel;
import com.calvozo.gogonetpas.widget.IconMarqueeTextView;

public abstract class SpeedupFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final IconMarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @Bindable
  protected SpeedupFragmentViewModel viewModel;

  /**
   * Subclasses pass views already located in the inflated layout, and the local field count goes
   * straight to ViewDataBinding.
   */
  protected SpeedupFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView titleText, IconMarqueeTextView marqueeText,
      LinearLayout containerLayout, FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.marqueeText = marqueeText;
    this.containerLayout = containerLayout;
    this.frameLayout = frameLayout;
  }
}
