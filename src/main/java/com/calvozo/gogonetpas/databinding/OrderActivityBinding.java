package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.order.OrderItemViewModel;
import com.calvozo.gogonetpas.ui.order.OrderViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.swiperefresh.ViewAdapter;

/**
 * Binds the order list screen. Bits of mDirtyFlags: 0x1 orders, 0x2 toolbar, 0x4 isLoading, 0x8
 * hasOrders, 0x10 view model replaced, 0x20 full invalidation.
 */
public class OrderActivityBinding extends OrderBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Sized 5 like the bindings array. The toolbar is included inside view 0, and its binding is
    // stored at index 4, which the constructor casts to LayoutToolbarBinding.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
      new String[] {"layout_toolbar"},
      new int[] {4},
      new int[] {com.calvozo.gogonetpas.R.layout.layout_toolbar});
    sViewsWithIds = null;
  }

  /**
   * All bits start set until the constructor's invalidateAll narrows the flags to 0x20.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final SwipeRefreshLayout swipeRefresh;

  @NonNull
  private final LinearLayout emptyLayout;

  public OrderActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private OrderActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four local field slots, matching onFieldChange: 0 orders, 1 toolbar, 2 isLoading, 3
    // hasOrders.
    super(bindingComponent, root, 4
        , (LayoutToolbarBinding) bindings[4]
        , (RecyclerView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
    this.swipeRefresh.setTag(null);
    this.emptyLayout = (LinearLayout) bindings[3];
    this.emptyLayout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 alone selects every block in executeBindings. The toolbar keeps its own flags, so
        // it is invalidated separately.
        mDirtyFlags = 0x20L;
    }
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
    // Pending toolbar work counts too, because executeBindings flushes the toolbar as well.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 12 is the binding id of the order view model variable
    if (BR.orderViewModel == variableId) {
      setOrderViewModel((OrderViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setOrderViewModel(@Nullable OrderViewModel orderViewModel) {
    this.orderViewModel = orderViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.orderViewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included toolbar observes with the same owner as this binding.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onItemsChange((ObservableList<OrderItemViewModel>) object, fieldId);
      case 1 :
        return onToolbarChange((LayoutToolbarBinding) object, fieldId);
      case 2 :
        return onRefreshingChange((ObservableBoolean) object, fieldId);
      case 3 :
        return onListVisibleChange((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onItemsChange(ObservableList<OrderItemViewModel> items, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onToolbarChange(LayoutToolbarBinding Toolbar, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onRefreshingChange(ObservableBoolean refreshing, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onListVisibleChange(ObservableBoolean listVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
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
    ToolbarViewModel orderViewModelToolbarViewModel = null;
    ObservableList<OrderItemViewModel> orderViewModelItems = null;
    BindingCommand orderViewModelRefreshCommand = null;
    boolean orderViewModelRefreshingGet = false;
    me.tatarka.bindingcollectionadapter2.ItemBinding<OrderItemViewModel> orderViewModelItemBinding = null;
    int emptyLayoutVisibility = 0;
    int recyclerViewVisibility = 0;
    OrderViewModel orderViewModel = this.orderViewModel;

    // 0x3d = 0x20 | 0x10 | 0x8 | 0x4 | 0x1. Bit 0x2 is left out, so a toolbar change alone reads
    // nothing from the model and only reaches executeBindingsOn at the end.
    if ((dirtyFlags & 0x3dL) != 0) {


      if ((dirtyFlags & 0x31L) != 0) {


        if (orderViewModel != null) {
          // read orderViewModel.orders
          orderViewModelItems = orderViewModel.orders;
          // read orderViewModel.itemBinding
          orderViewModelItemBinding = orderViewModel.itemBinding;
        }
        // Registered even without a model; passing null drops the listener of a previous orders
        // list.
        updateRegistration(0, orderViewModelItems);
      }
      // 0x30 = 0x20 | 0x10. self and refreshCommand are plain fields, so they are
      // re-read only on full invalidation or a new model.
      if ((dirtyFlags & 0x30L) != 0) {

        if (orderViewModel != null) {
          // read orderViewModel.self
          orderViewModelToolbarViewModel = orderViewModel.self;
          // read orderViewModel.refreshCommand
          orderViewModelRefreshCommand = orderViewModel.refreshCommand;
        }
      }
      if ((dirtyFlags & 0x34L) != 0) {


        ObservableBoolean orderViewModelRefreshing = null;
        if (orderViewModel != null) {
          // read orderViewModel.isLoading
          orderViewModelRefreshing = orderViewModel.isLoading;
        }
        updateRegistration(2, orderViewModelRefreshing);


        // A missing model or observable leaves isLoading false.
        if (orderViewModelRefreshing != null) {
          // read orderViewModel.isLoading.get()
          orderViewModelRefreshingGet = orderViewModelRefreshing.get();
        }
      }
      if ((dirtyFlags & 0x38L) != 0) {


        ObservableBoolean orderViewModelListVisible = null;
        if (orderViewModel != null) {
          // read orderViewModel.hasOrders
          orderViewModelListVisible = orderViewModel.hasOrders;
        }
        updateRegistration(3, orderViewModelListVisible);


        boolean orderViewModelListVisibleGet = false;
        if (orderViewModelListVisible != null) {
          // read orderViewModel.hasOrders.get()
          orderViewModelListVisibleGet = orderViewModelListVisible.get();
        }
        if((dirtyFlags & 0x38L) != 0) {
          if(orderViewModelListVisibleGet) {
                  dirtyFlags |= 0x80L;
                  dirtyFlags |= 0x200L;
          }
          else {
                  dirtyFlags |= 0x40L;
                  dirtyFlags |= 0x100L;
          }
        }

        // read orderViewModel.hasOrders.get() ? View.GONE : View.VISIBLE
        emptyLayoutVisibility = (orderViewModelListVisibleGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        // read orderViewModel.hasOrders.get() ? View.VISIBLE : View.GONE
        recyclerViewVisibility = (orderViewModelListVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
      }
    }
    // When hasOrders is true, the list is shown and the empty layout is hidden. When it is
    // false, or there is no model, only the empty layout is shown.
    if ((dirtyFlags & 0x38L) != 0) {

      this.emptyLayout.setVisibility(emptyLayoutVisibility);
      this.recyclerView.setVisibility(recyclerViewVisibility);
    }
    if ((dirtyFlags & 0x34L) != 0) {

      ViewAdapter.setRefreshing(this.swipeRefresh, orderViewModelRefreshingGet);
    }
    if ((dirtyFlags & 0x20L) != 0) {

      // Runs only on full invalidation, and before the orders are handed over in the 0x31 block
      // below.
      this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.recyclerView.getContext()));
    }
    if ((dirtyFlags & 0x31L) != 0) {

      // The orders and their item binding are set together whenever the list reports a change, the
      // model changes, or a full invalidation occurs.
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, orderViewModelItemBinding, orderViewModelItems, null, null, null, null);
    }
    if ((dirtyFlags & 0x30L) != 0) {

      // The toolbar gets its view model before executeBindingsOn below, so it binds the new model
      // in this same pass.
      this.toolbar.setViewModel(orderViewModelToolbarViewModel);
      ViewAdapter.onRefreshCommand(this.swipeRefresh, orderViewModelRefreshCommand);
    }

    // Runs on every pass, even when none of this binding's bits are set, so pending toolbar
    // changes are flushed along with the parent.
    executeBindingsOn(toolbar);
  }
}
