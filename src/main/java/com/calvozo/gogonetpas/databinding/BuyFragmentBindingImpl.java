/*
 * Binds BuyFragmentViewModel's payCommand to the refresh gesture of the layout's
 * SwipeRefreshLayout. The constructor maps the inflated views into a three-slot array, clears
 * their tags and calls invalidateAll. setViewModel and invalidateAll set bits in mDirtyFlags and
 * schedule a rebind. executeBindings then takes and clears those bits under the lock and hands the
 * command to the view. No observable fields are tracked, so the command changes only when a new
 * view model is set or everything is invalidated.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragmentViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.swiperefresh.ViewAdapter;

public class BuyFragmentBindingImpl extends BuyFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // webView has no binding expression, so mapBindings finds it by id and stores it in slot 2;
    // slot 0 is the root and slot 1 the refresh layout.
    sViewsWithIds.put(R.id.webView, 2);
  }
  // views
  @NonNull
  private final FrameLayout rootLayout;
  // variables
  private long mDirtyFlags = -1L;
  public BuyFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private BuyFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (SwipeRefreshLayout) bindings[1]
        , (LollipopFixedWebView) bindings[2]
        );
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    // Clearing the tags removes the binding markers mapBindings used to find these views, and
    // setRootTag records this binding on the root view.
    this.rootLayout.setTag(null);
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Replaces any pending bits with 0x2, the full-invalidation bit. executeBindings tests it with
   * the 0x3 mask, together with 0x1, which setViewModel sets.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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

  /**
   * Returns false for any id other than BR.buyFragmentViewModel, which tells the caller this
   * layout has no such variable; a value of another type fails the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.buyFragmentViewModel == variableId) {
      setViewModel((com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragmentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragmentViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.buyFragmentViewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    BuyFragmentViewModel viewModel = this.viewModel;
    // viewModel.payCommand
    BindingCommand viewModelPayCommand = null;

    // With a null view model the command stays null, so onRefreshCommand is called with null.
    if ((dirtyFlags & 0x3L) != 0) {

        if (viewModel != null) {
            // read viewModel.payCommand
            viewModelPayCommand = viewModel.payCommand;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ViewAdapter.onRefreshCommand(this.refreshLayout, viewModelPayCommand);
    }
  }
}
