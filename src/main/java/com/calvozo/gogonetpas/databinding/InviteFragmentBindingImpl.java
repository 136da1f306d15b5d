/*
 * Binds InviteFragmentViewModel to its layout: inviteCommand goes to the refresh gesture of the
 * SwipeRefreshLayout, and the model's self field becomes the view model of the included toolbar
 * binding. The toolbar is a nested LayoutToolbarBinding, so invalidation, pending-binding checks
 * and the lifecycle owner are all passed down to it. executeBindings ends by running the toolbar's
 * bindings in the same pass. The dirty bits are 0x1 for a change the toolbar reports in field slot
 * 0, 0x2 for a new view model and 0x4 for full invalidation.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragmentViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.swiperefresh.ViewAdapter;

public class InviteFragmentBindingImpl extends InviteFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
  static {
    // The root at slot 0 includes layout_toolbar, whose binding goes in slot 2 of the four-slot
    // array; slot 1 is the refresh layout and slot 3 the web view, found by id.
    sIncludes.setIncludes(0, 
        new String[] {"layout_toolbar"},
        new int[] {2},
        new int[] {R.layout.layout_toolbar});
  }
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.webView, 3);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;
  // variables
  private long mDirtyFlags = -1L;
  public InviteFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private InviteFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field slot is reserved; slot 0 belongs to the toolbar binding and is handled in
    // onFieldChange.
    super(bindingComponent, root, 1
        , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[2]
        , (SwipeRefreshLayout) bindings[1]
        , (LollipopFixedWebView) bindings[3]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Invalidating the toolbar as well makes its texts and click commands rebind, not only the
    // commands this layout sets.
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Reports pending work even when only the toolbar is dirty, so executePendingBindings still
    // reaches it.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.inviteFragmentViewModel == variableId) {
      setViewModel((com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragmentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }
  public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragmentViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.inviteFragmentViewModel);
    super.requestRebind();
  }

  /**
   * Returning true from a handler asks the base class to schedule a rebind; every slot other than
   * 0 is ignored.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onToolbarChanged((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onToolbarChanged(com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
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
    InviteFragmentViewModel viewModel = this.viewModel;
    // viewModel.self
    ToolbarViewModel viewModelSelf = null;
    // viewModel.inviteCommand
    BindingCommand viewModelInviteCommand = null;

    // Mask 0x6 covers a new view model and full invalidation. Bit 0x1 alone skips both branches
    // and leaves only the toolbar's own pass below.
    if ((dirtyFlags & 0x6L) != 0) {

        if (viewModel != null) {
            viewModelInviteCommand = viewModel.inviteCommand;
            viewModelSelf = viewModel.self;
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      this.toolbar.setViewModel(viewModelSelf);
      ViewAdapter.onRefreshCommand(this.refreshLayout, viewModelInviteCommand);
    }
    // Runs the toolbar's pending bindings now, so its texts and commands follow the view model
    // just set in the same pass.
    executeBindingsOn(toolbar);
  }
}
