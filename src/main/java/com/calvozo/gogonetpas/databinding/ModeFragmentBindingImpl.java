/*
 * Keeps a mode-selection screen in step with a ModeFragmentViewModel. Two cards carry the disable
 * and enable commands, two radio buttons show the proxyMode flag, two panels swap visibility with
 * it, and a RecyclerView lists proxyApps in a four-column grid. setViewModel and listeners on the
 * observed list and boolean each set a bit in mDirtyFlags and request a rebind. executeBindings
 * later reads and clears those bits and updates only the views whose inputs changed. The included
 * toolbar binding is invalidated, given the lifecycle owner and executed together with this one.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragmentViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ModeFragmentBindingImpl extends ModeFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten view slots are mapped, and slot 9 holds the layout_toolbar include inside the root
        // at slot 0, which is why the constructor casts bindings[9] to LayoutToolbarBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {9},
            new int[] {R.layout.layout_toolbar});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView1;
    @NonNull
    private final android.widget.RadioButton mboundView2;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView3;
    @NonNull
    private final android.widget.RadioButton mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView6;
    @NonNull
    private final android.widget.Button mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;

    /**
     * Dirty bits: 0x1 proxyApps list changed, 0x2 toolbar, 0x4 proxyMode value changed, 0x8 view
     * model replaced, 0x10 full refresh. The -1 start marks everything dirty until invalidateAll
     * narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public ModeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ModeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are observed: 0 is the proxyApps list, 1 the toolbar and 2 the
        // proxyMode boolean, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[9]
            );
        // Each view is taken from the mapped array and has its lookup tag cleared; the root then
        // gets the binding tag, and invalidateAll comes last so the first pass refreshes
        // everything.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.cardview.widget.CardView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RadioButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.cardview.widget.CardView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.RadioButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        // The toolbar is invalidated as well, so a full refresh of this screen also refreshes the
        // included toolbar.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending for this binding too.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.modeFragmentViewModel is accepted; for any other id the value is ignored and
        // false is returned.
        if (BR.modeFragmentViewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included toolbar observes with the same lifecycle.
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    public void setViewModel(@Nullable ModeFragmentViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // ORed so that bits already pending from list or flag changes survive until the next
            // pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.modeFragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onListChanged((androidx.databinding.ObservableArrayList<ModeAppItem>) object, fieldId);
            case 1 :
                return onToolbarChanged((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
            case 2 :
                return onSelectedChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(androidx.databinding.ObservableArrayList<ModeAppItem> ViewModelList, int fieldId) {
        // Only field id 0 marks the list dirty and returns true, and a true result is what lets
        // the framework request a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onToolbarChanged(com.calvozo.gogonetpas.databinding.LayoutToolbarBinding ViewModelToolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSelectedChanged(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        // Same rule for the proxyMode boolean, which sets bit 0x4.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // views are being updated sets fresh bits and leads to another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelSelectedViewVISIBLELAYOUTViewGONE = 0;
        com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragmentViewModel viewModel = this.viewModel;
        BindingCommand viewModelDisableCommand = null;
        BindingCommand viewModelEnableCommand = null;
        androidx.databinding.ObservableArrayList<ModeAppItem> viewModelProxyApps = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        boolean viewModelSelectedAgetBoolean = false; // viewModel.proxyMode.get()
        boolean viewModelSelectedAgetBooleanNot = false;
        BindingCommand viewModelSearchCommand = null;
        androidx.databinding.ObservableBoolean viewModelSelected = null;
        int viewModelSelectedViewGONEViewVISIBLE = 0;
        ToolbarViewModel viewModelToolbar = null;

        // 0x1d is the union of the three read masks below (0x1, 0x4, 0x8, 0x10); when none of
        // these bits is set, no view model values are read.
        if ((dirtyFlags & 0x1dL) != 0) {

            // Commands and the toolbar model are read only when the view model was replaced or a
            // full refresh is due (0x18); a null view model leaves all of them null.
            if ((dirtyFlags & 0x18L) != 0) {
                    // read viewModel.searchCommand
                    viewModelSearchCommand = ((viewModel != null) ? viewModel.searchCommand : null);
                    // read viewModel.enableCommand
                    viewModelEnableCommand = ((viewModel != null) ? viewModel.enableCommand : null);
                    // read viewModel.self
                    viewModelToolbar = ((viewModel != null) ? viewModel.self : null);
                    // read viewModel.disableCommand
                    viewModelDisableCommand = ((viewModel != null) ? viewModel.disableCommand : null);
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.proxyApps
                        viewModelProxyApps = viewModel.proxyApps;
                        // read viewModel.itemBinding
                        viewModelItemBinding = viewModel.itemBinding;
                    }
                // Points listener slot 0 at the current list, so that later changes to it reach
                // onListChanged and set 0x1.
                updateRegistration(0, viewModelProxyApps);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.proxyMode
                        viewModelSelected = viewModel.proxyMode;
                    }
                // Points slot 2 at the proxyMode boolean, so that its set calls reach
                // onSelectedChanged and set 0x4.
                updateRegistration(2, viewModelSelected);


                    if (viewModelSelected != null) {
                        // read viewModel.proxyMode.get()
                        viewModelSelectedAgetBoolean = viewModelSelected.get();
                    }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewModelSelectedAgetBoolean) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                // read !viewModel.proxyMode.get()
                viewModelSelectedAgetBooleanNot = !viewModelSelectedAgetBoolean;
                // read viewModel.proxyMode.get() ? View.GONE : View.VISIBLE
                viewModelSelectedViewGONEViewVISIBLE = ((viewModelSelectedAgetBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.proxyMode.get() ? View.VISIBLE : View.GONE
                viewModelSelectedViewVISIBLELAYOUTViewGONE = ((viewModelSelectedAgetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.toolbarBinding.setViewModel(viewModelToolbar);
            ViewAdapter.onClickCommand(this.mboundView1, viewModelDisableCommand, true);
            ViewAdapter.onClickCommand(this.mboundView3, viewModelEnableCommand, true);
            ViewAdapter.onClickCommand(this.mboundView7, viewModelSearchCommand, false);
        }
        // Example: with a null view model or a false flag, radio 2 is checked, radio 4 is
        // unchecked, panel 5 is GONE and panel 8 is VISIBLE; when proxyMode is true, all four
        // flip.
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, viewModelSelectedAgetBooleanNot);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, viewModelSelectedAgetBoolean);
            this.mboundView5.setVisibility(viewModelSelectedViewVISIBLELAYOUTViewGONE);
            this.mboundView8.setVisibility(viewModelSelectedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The grid layout manager with four columns is created only on a full refresh (0x10),
            // so a new view model or list keeps the existing manager.
            this.mboundView6.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this.mboundView6.getContext(), 4));
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Runs on a list change, a new view model or a full refresh, and passes the item
            // binding and list exactly as read, null included.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView6, viewModelItemBinding, viewModelProxyApps, null, null
                , null, null);
        }
        // Runs the toolbar's own pending bindings in the same pass, after its view model may have
        // been set above.
        executeBindingsOn(toolbarBinding);
    }
}
