/*
 * Binds the path screen to a PathViewModel: two card-and-radio pairs that start the game or video
 * route, a RecyclerView of PathGroupViewModel items and an included toolbar. onFieldChange turns
 * changes from isGameSelected, items, the toolbar and isVideoSelected into bits in mDirtyFlags;
 * setViewModel adds 0x10 and invalidateAll sets 0x20. executeBindings takes and clears the bits,
 * runs only the blocks whose masks match them, then runs the toolbar binding's own pass.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.path.PathGroupViewModel;
import com.calvozo.gogonetpas.ui.path.PathViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class PathBinding2 extends PathBaseBinding {

    /**
     * The toolbar is included under slot 1 (the FrameLayout), and its binding fills slot 7 of
     * eight.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings collects no view by id alone.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Slot 1, the FrameLayout that hosts the included toolbar.
     */
    @NonNull
    private final FrameLayout mboundView1;
    /**
     * Game card; a click runs gameRouteCommand, the same command as radio mboundView3.
     */
    @NonNull
    private final CardView mboundView2;
    /**
     * Game radio; its checked state follows isGameSelected.
     */
    @NonNull
    private final RadioButton mboundView3;
    /**
     * Video card; a click runs videoRouteCommand, the same command as radio mboundView5.
     */
    @NonNull
    private final CardView mboundView4;
    /**
     * Video radio; its checked state follows isVideoSelected.
     */
    @NonNull
    private final RadioButton mboundView5;

    /**
     * Bits: 0x1 isGameSelected, 0x2 items, 0x4 toolbar, 0x8 isVideoSelected, 0x10 view-model swap,
     * 0x20 full pass. The initial -1L lasts until the constructor's invalidateAll sets 0x20.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1,
                new String[]{"layout_toolbar"},
                new int[]{7},
                new int[]{R.layout.layout_toolbar});
        sViewsWithIds = null;
    }

    /**
     * mapBindings returns eight slots, which the private constructor casts by index.
     */
    public PathBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Four local slots for the observables in onFieldChange. The toolbar binding comes from slot 7
     * and the RecyclerView from slot 6.
     */
    private PathBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (LayoutToolbarBinding) bindings[7]
                , (RecyclerView) bindings[6]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (CardView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (CardView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Passes the owner on to the included toolbar binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Bindings are pending if this binding or the toolbar binding has dirty bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigning 0x20 is enough because every mask in executeBindings tests it. The toolbar is
     * invalidated before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Slots: 0 isGameSelected, 1 items, 2 toolbar, 3 isVideoSelected. The casts must match the
     * types registered in those slots.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsGameSelected((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelItems((ObservableList<PathGroupViewModel>) object, fieldId);
            case 2:
                return onChangeToolbar((LayoutToolbarBinding) object, fieldId);
            case 3:
                return onChangeViewModelIsVideoSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 counts. 0x8 reruns only the isVideoSelected read and the video radio.
     */
    private boolean onChangeViewModelIsVideoSelected(ObservableBoolean ViewModelIsVideoSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The list listener reports any add, remove or change as fieldId 0, so each mutation sets 0x2
     * and setAdapter runs again with the same list and item binding.
     */
    private boolean onChangeViewModelItems(ObservableList<PathGroupViewModel> ViewModelItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x1 reruns only the isGameSelected read and the game radio.
     */
    private boolean onChangeViewModelIsGameSelected(ObservableBoolean ViewModelIsGameSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * No mask in executeBindings tests 0x4. The toolbar's changes are applied by executeBindingsOn
     * at the end of the pass.
     */
    private boolean onChangeToolbar(LayoutToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.pathViewModel and returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.pathViewModel == variableId) {
            setViewModel((PathViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * 0x10 re-reads the commands, self, the observables and itemBinding. It does not recreate the
     * layout manager, which only 0x20 does.
     */
    public void setViewModel(@Nullable PathViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.pathViewModel);
        super.requestRebind();
    }

    /**
     * Example: isVideoSelected.set(true) leaves only 0x8. The 0x3b test passes, only the 0x38
     * block reads true, and only mboundView5 is checked.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock, so changes during the pass count toward
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.gameRouteCommand
        BindingCommand ViewModelGameRouteCommand = null;
        // viewModel.self
        ToolbarViewModel valueToolbarViewModel = null;
        // viewModel.isVideoSelected
        ObservableBoolean ViewModelIsVideoSelected = null;
        // viewModel.isVideoSelected.get()
        boolean viewModelIsVideoSelectedGet = false;
        // viewModel.items
        ObservableList<PathGroupViewModel> ViewModelItems = null;
        // viewModel
        PathViewModel viewModel = this.viewModel;
        // viewModel.videoRouteCommand
        BindingCommand ViewModelVideoRouteCommand = null;
        // viewModel.isGameSelected
        ObservableBoolean ViewModelIsGameSelected = null;
        // viewModel.isGameSelected.get()
        boolean viewModelIsGameSelectedGet = false;
        // viewModel.itemBinding
        me.tatarka.bindingcollectionadapter2.ItemBinding ViewModelItemBinding = null;

        // 0x3b covers every bit except the toolbar's 0x4.
        if ((dirtyFlags & 0x3bL) != 0) {


            // The commands and self are plain fields, so they are read only on a swap or a full
            // pass.
            if ((dirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    // read viewModel.gameRouteCommand
                    ViewModelGameRouteCommand = viewModel.gameRouteCommand;
                    // read viewModel.self
                    valueToolbarViewModel = viewModel.self;
                    // read viewModel.videoRouteCommand
                    ViewModelVideoRouteCommand = viewModel.videoRouteCommand;
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {


                if (viewModel != null) {
                    // read viewModel.isGameSelected
                    ViewModelIsGameSelected = viewModel.isGameSelected;
                }
                // Registers even when null, so a replaced view model's isGameSelected is no longer
                // observed.
                updateRegistration(0, ViewModelIsGameSelected);


                if (ViewModelIsGameSelected != null) {
                    // read viewModel.isGameSelected.get()
                    viewModelIsGameSelectedGet = ViewModelIsGameSelected.get();
                }
            }
            // items and itemBinding are read together, so the adapter always receives both from
            // the same view model.
            if ((dirtyFlags & 0x32L) != 0) {


                if (viewModel != null) {
                    // read viewModel.items
                    ViewModelItems = viewModel.items;
                    // read viewModel.itemBinding
                    ViewModelItemBinding = viewModel.itemBinding;
                }
                // Slot 1 makes list mutations reach onChangeViewModelItems.
                updateRegistration(1, ViewModelItems);
            }
            if ((dirtyFlags & 0x38L) != 0) {


                if (viewModel != null) {
                    // read viewModel.isVideoSelected
                    ViewModelIsVideoSelected = viewModel.isVideoSelected;
                }
                updateRegistration(3, ViewModelIsVideoSelected);


                if (ViewModelIsVideoSelected != null) {
                    // read viewModel.isVideoSelected.get()
                    viewModelIsVideoSelectedGet = ViewModelIsVideoSelected.get();
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.toolbar.setViewModel(valueToolbarViewModel);
            // Each card and its radio share one command, so a tap on either starts the same route.
            // The radio's checked state comes from the observable, not from the tap.
            ViewAdapter.onClickCommand(this.mboundView2, ViewModelGameRouteCommand, false);
            ViewAdapter.onClickCommand(this.mboundView3, ViewModelGameRouteCommand, false);
            ViewAdapter.onClickCommand(this.mboundView4, ViewModelVideoRouteCommand, false);
            ViewAdapter.onClickCommand(this.mboundView5, ViewModelVideoRouteCommand, false);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView3, viewModelIsGameSelectedGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView5, viewModelIsVideoSelectedGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Runs only on a full pass, so a view-model swap keeps the existing layout manager.
            this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.recyclerView.getContext()));
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Runs on a list mutation, a swap or a full pass.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ViewModelItemBinding, ViewModelItems, null, null, null, null);
        }
        // Runs after the toolbar's view model is set, so the toolbar binds the new value in the
        // same pass.
        executeBindingsOn(toolbar);
    }

}
