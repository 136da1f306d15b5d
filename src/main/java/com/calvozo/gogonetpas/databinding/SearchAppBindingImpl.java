/*
 * Binds the app search layout to an AppSearchViewModel. It shows the view model's proxyApps list
 * in appList and its unselectedApps list in searchList, both through one itemBinding, and it
 * passes the view model's self to the included toolbar. Each of these sets one bit in mDirtyFlags
 * and asks for a rebind: a new view model, a change reported by either list or by the toolbar, and
 * invalidateAll. executeBindings takes and clears the bits under the lock and updates only the
 * views whose masks match. It finishes by running the toolbar's own pending bindings.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SearchAppBindingImpl extends SearchAppBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots in the bindings array: 0 is the root layout, 1 is appList, 2 is searchList, 3
        // is the included toolbar and 4 is the search view found by its id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {3},
            new int[] {com.calvozo.gogonetpas.R.layout.layout_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // search view
        sViewsWithIds.put(com.calvozo.gogonetpas.R.id.search_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView appList;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView searchList;

    public SearchAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots are declared, matching the three cases of onFieldChange: 0 is the
        // toolbar, 1 is proxyApps and 2 is unselectedApps.
        super(bindingComponent, root, 3
            , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[3]
            , (androidx.appcompat.widget.SearchView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appList = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.appList.setTag(null);
        this.searchList = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.searchList.setTag(null);
        setRootTag(root);
        // The field initializer set every dirty bit once super returned. invalidateAll replaces
        // that with the single bit 0x10, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is assigned, not ORed. 0x10 alone is enough because every check in
                // executeBindings includes it; for example, 0x10 & 0x1a is nonzero.
                mDirtyFlags = 0x10L;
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the appSearchViewModel id is accepted and any other id returns false. A value of
        // the wrong type for that id fails the cast.
        boolean variableSet = true;
        if (com.calvozo.gogonetpas.BR.appSearchViewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchViewModel ViewModel) {
        // Null is accepted. The next pass then reads no fields, gives the toolbar a null view
        // model and sets both adapters with a null item binding and null lists.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 matches masks 0x1e, 0x18, 0x1a and 0x1c. A new view model therefore rebinds
            // the toolbar and both lists but not the layout managers, which need 0x10.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.calvozo.gogonetpas.BR.appSearchViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
            case 1 :
                return onChangeAppList((androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem>) object, fieldId);
            case 2 :
                return onChangeSearchList((androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar, int fieldId) {
        // Only fieldId 0 sets the toolbar bit 0x1. No mask in executeBindings includes it, so such
        // a change leads only to the final executeBindingsOn(toolbar).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppList(androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem> AppList, int fieldId) {
        // A change with fieldId 0 sets 0x2. The next pass re-reads itemBinding and proxyApps and
        // resets appList's adapter. Because 0x2 & 0x18 and 0x2 & 0x1c are zero, the toolbar and
        // searchList are left alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchList(androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem> SearchList, int fieldId) {
        // Works like the appList handler but with bit 0x4, which reaches only the searchList block
        // through mask 0x1c.
        if (fieldId == 0) {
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
            // Flags are copied and cleared under the lock, so changes that arrive during the pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem> viewModelProxyApps = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        com.calvozo.gogonetpas.ui.base.ToolbarViewModel viewModelSelf = null;
        com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchViewModel viewModel = mViewModel;
        androidx.databinding.ObservableArrayList<com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem> viewModelUnselectedApps = null;

        // 0x1e covers every bit except the toolbar's 0x1, so itemBinding is read after any view
        // model, list or full change.
        if ((dirtyFlags & 0x1eL) != 0) {
        if (viewModel != null) {
            // read viewModel.itemBinding
            viewModelItemBinding = viewModel.itemBinding;
        }
            if ((dirtyFlags & 0x18L) != 0) {
        if (viewModel != null) {
            // read viewModel.self
            viewModelSelf = viewModel.self;
        }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
        if (viewModel != null) {
            // read viewModel.proxyApps
            viewModelProxyApps = viewModel.proxyApps;
        }
                // Re-registers slot 1 on the list the view model now holds, so later changes to
                // that list reach onChangeAppList.
                updateRegistration(1, viewModelProxyApps);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
        if (viewModel != null) {
            // read viewModel.unselectedApps
            viewModelUnselectedApps = viewModel.unselectedApps;
        }
                updateRegistration(2, viewModelUnselectedApps);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {
            this.toolbar.setViewModel(viewModelSelf);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // New layout managers are created only when 0x10 is set, and only invalidateAll sets
            // it, so this normally happens on the first pass.
            this.appList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.appList.getContext()));
            this.searchList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.searchList.getContext()));
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Both lists share viewModelItemBinding, which is not observed. A new itemBinding is
            // therefore picked up only when a list or the view model changes.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.appList, viewModelItemBinding, viewModelProxyApps, null, null, null, null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.searchList, viewModelItemBinding, viewModelUnselectedApps, null, null, null, null);
        }
        // The nested toolbar's pending bindings run at the end of every pass, whatever bits were
        // set.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): viewModel.proxyApps
        flag 2 (0x4L): viewModel.unselectedApps
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
