/*
 * Binds a ToolbarViewModel to a toolbar that has clickable left and right containers and three
 * IconTextViews for the back, title and right texts. The texts are
 * ObservableField<SpannableString> members, and executeBindings registers a listener on each
 * through updateRegistration. A change callback then goes through onFieldChange, which sets that
 * field's dirty bit and requests a rebind. The finish and right commands are plain fields, read
 * only when the view model is replaced or everything is invalidated. All binding state is in
 * mDirtyFlags, guarded by this binding's monitor.
 */
package com.calvozo.gogonetpas.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.widget.IconTextView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Dirty bits: 0x1 titleText, 0x2 backText and 0x4 rightText (local field slots 0, 1, 2), 0x8 view
 * model replaced, 0x10 full invalidation. Each view's mask is its own field bit plus 0x18.
 */
public class LayoutToolbarBindingImpl extends LayoutToolbarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final FrameLayout leftContainer;

  @NonNull
  private final IconTextView leftIconText;

  @NonNull
  private final IconTextView centerIconText;

  @NonNull
  private final FrameLayout rightContainer;

  @NonNull
  private final IconTextView rightIconText;

  // variables
  private long mDirtyFlags = -1L;

  public LayoutToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // No ids are mapped, so all six slots come from binding tags: 0 the Toolbar root, 1 the left
    // container, 2 the left text, 3 the center text, 4 the right container and 5 the right text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LayoutToolbarBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local field slots are reserved, one for each observable text.
    super(bindingComponent, root, 3
        , (androidx.appcompat.widget.Toolbar) bindings[0]
        );
    this.leftContainer = (android.widget.FrameLayout) bindings[1];
    this.leftContainer.setTag(null);
    this.leftIconText = (com.calvozo.gogonetpas.widget.IconTextView) bindings[2];
    this.leftIconText.setTag(null);
    this.centerIconText = (com.calvozo.gogonetpas.widget.IconTextView) bindings[3];
    this.centerIconText.setTag(null);
    this.rightContainer = (android.widget.FrameLayout) bindings[4];
    this.rightContainer.setTag(null);
    this.rightIconText = (com.calvozo.gogonetpas.widget.IconTextView) bindings[5];
    this.rightIconText.setTag(null);
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Setting 0x10 alone is enough, because every mask in executeBindings includes it, so all views
   * rebind and all three texts are registered again.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x10L;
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
    if (BR.toolbarViewModel == variableId) {
      setViewModel((com.calvozo.gogonetpas.ui.base.ToolbarViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x8 is in every view mask, so a new view model rebinds both commands and all three texts
   * and moves the listeners to its observable fields.
   */
  @Override
  public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.base.ToolbarViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.toolbarViewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot number is the one passed to updateRegistration, not the order of the handler names.
    // Slot 0 holds titleText, 1 backText and 2 rightText.
    switch (localFieldId) {
      case 0 :
        return onFirstTextChanged((androidx.databinding.ObservableField<android.text.SpannableString>) object, fieldId);
      case 1 :
        return onSecondTextChanged((androidx.databinding.ObservableField<android.text.SpannableString>) object, fieldId);
      case 2 :
        return onThirdTextChanged((androidx.databinding.ObservableField<android.text.SpannableString>) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object change (BR._all), which ObservableField.set reports, marks titleText
   * dirty; any other property id returns false and triggers no rebind.
   */
  private boolean onFirstTextChanged(androidx.databinding.ObservableField<android.text.SpannableString> FirstText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same rule for backText, whose bit 0x2 feeds leftIconText.
   */
  private boolean onSecondTextChanged(androidx.databinding.ObservableField<android.text.SpannableString> SecondText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Same rule for rightText, whose bit 0x4 feeds rightIconText.
   */
  private boolean onThirdTextChanged(androidx.databinding.ObservableField<android.text.SpannableString> ThirdText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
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
    ToolbarViewModel viewModel = this.viewModel;
    // viewModel.rightText
    ObservableField<SpannableString> viewModelRightText = null;
    // viewModel.backText
    ObservableField<SpannableString> viewModelBackText = null;
    // viewModel.rightCommand
    BindingCommand viewModelRightCommand = null;
    // viewModel.finishCommand
    BindingCommand viewModelFinishCommand = null;
    // viewModel.titleText
    ObservableField<SpannableString> viewModelTitleText = null;
    // viewModel.rightText.get()
    SpannableString viewModelRightTextGet = null;
    // viewModel.titleText.get()
    SpannableString viewModelTitleTextGet = null;
    // viewModel.backText.get()
    SpannableString viewModelBackTextGet = null;

    // Mask 0x1f takes all five bits; when none is set nothing is read and the view updates below
    // are skipped.
    if ((dirtyFlags & 0x1fL) != 0) {

        if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    viewModelFinishCommand = viewModel.finishCommand;
                    viewModelRightCommand = viewModel.rightCommand;
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.titleText
                    viewModelTitleText = viewModel.titleText;
                }
                // Registering slot 0 again moves the listener from the old titleText to the
                // current one; with a null view model it passes null, which drops the listener.
                updateRegistration(0, viewModelTitleText);

                if (viewModelTitleText != null) {
                    // read viewModel.titleText.get()
                    viewModelTitleTextGet = viewModelTitleText.get();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.backText
                    viewModelBackText = viewModel.backText;
                }
                // For example, backText.set on the model sets only 0x2, so this branch (0x1a) and
                // the leftIconText update run. The title (0x19), right text (0x1c) and commands
                // (0x18) are left alone.
                updateRegistration(1, viewModelBackText);

                if (viewModelBackText != null) {
                    // read viewModel.backText.get()
                    viewModelBackTextGet = viewModelBackText.get();
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.rightText
                    viewModelRightText = viewModel.rightText;
                }
                updateRegistration(2, viewModelRightText);

                if (viewModelRightText != null) {
                    // read viewModel.rightText.get()
                    viewModelRightTextGet = viewModelRightText.get();
                }
        }
    }
    // The commands change only on bit 0x8 or 0x10, so assigning a new finishCommand on the same
    // view model is not seen until setViewModel or invalidateAll runs again.
    if ((dirtyFlags & 0x18L) != 0) {

      ViewAdapter.onClickCommand(this.leftContainer, viewModelFinishCommand, false);
      ViewAdapter.onClickCommand(this.rightContainer, viewModelRightCommand, false);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      // A null view model or null backText leads to null text here.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftIconText, viewModelBackTextGet);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.centerIconText, viewModelTitleTextGet);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightIconText, viewModelRightTextGet);
    }
  }
}
