/*
 * Binds a ModeAppItem to an item row, showing its appIcon drawable in the ImageView and its
 * appName in the TextView. Both are ObservableFields, registered in local slots 0 and 1 during
 * executeBindings, so set calls on them come back through onFieldChange as dirty bits. The bits
 * are 0x1 for the icon, 0x2 for the name, 0x4 for a new item and 0x8 for full invalidation. Each
 * view's mask is its own bit plus 0xc.
 */
package com.calvozo.gogonetpas.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem;

public class ModeItemBindingImpl extends ModeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final ImageView icon;

  @NonNull
  private final TextView title;

  // variables
  private long mDirtyFlags = -1L;

  public ModeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // No ids are mapped, so the three slots come from binding tags: 0 the root row, 1 the icon and
    // 2 the title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ModeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local field slots are reserved, for appIcon and appName.
    super(bindingComponent, root, 2
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.icon = (android.widget.ImageView) bindings[1];
    this.icon.setTag(null);
    this.title = (android.widget.TextView) bindings[2];
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Bit 0x8 is in both view masks (0xd and 0xe), so this alone rebinds the icon and the title.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.modeAppItemViewModel == variableId) {
      setViewModel((com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Sets 0x4, so the next pass rereads both fields of the new item and moves both listeners onto
   * them.
   */
  public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.modeAppItemViewModel);
    super.requestRebind();
  }

  /**
   * Slot 0 is appIcon and slot 1 appName, matching the updateRegistration calls in
   * executeBindings; any other slot returns false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onIconChanged((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
      case 1 :
        return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * Only BR._all, which ObservableField.set reports, marks the icon dirty; returning true
   * schedules a rebind.
   */
  private boolean onIconChanged(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> Icon, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same rule for appName, which sets 0x2.
   */
  private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel
    ModeAppItem viewModel = this.viewModel;
    // viewModel.appIcon
    ObservableField<Drawable> viewModelIcon = null;
    // viewModel.appName
    ObservableField<String> viewModelName = null;
    // viewModel.appIcon.get()
    Drawable viewModelIconGet = null;
    // viewModel.appName.get()
    String viewModelNameGet = null;

    if ((dirtyFlags & 0xfL) != 0) {

        // Mask 0xd is 0x1 | 0x4 | 0x8. For example, appName.set on the item sets only 0x2, so this
        // branch is skipped and the icon keeps its drawable and listener.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.appIcon
                    viewModelIcon = viewModel.appIcon;
                }
                // With a null item this passes null, which drops any listener on the previous
                // item's icon field.
                updateRegistration(0, viewModelIcon);

                if (viewModelIcon != null) {
                    // read viewModel.appIcon.get()
                    viewModelIconGet = viewModelIcon.get();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.appName
                    viewModelName = viewModel.appName;
                }
                updateRegistration(1, viewModelName);

                if (viewModelName != null) {
                    // read viewModel.appName.get()
                    viewModelNameGet = viewModelName.get();
                }
        }
    }
    // A null item or null appIcon value passes a null drawable, which clears the image.
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, viewModelIconGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // Likewise the title gets null text when the item or its name value is null.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelNameGet);
    }
  }
}
