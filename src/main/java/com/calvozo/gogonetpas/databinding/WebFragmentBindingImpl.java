/*
 * Binds the web page layout to a WebViewModel by passing the view model's self to the included
 * toolbar binding. The progress bar and the web view are resolved by id and handed to the base
 * class without bound values. Setting the view model sets bit 0x2, a toolbar change sets 0x1 and
 * invalidateAll sets 0x4, and each requests a rebind. executeBindings consumes these bits under
 * the lock and then runs the toolbar's own bindings.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebFragmentBindingImpl extends WebFragmentBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root layout, 1 is the included toolbar, 2 is progressBar and 3 is
        // webView, both found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {1},
            new int[] {com.calvozo.gogonetpas.R.layout.layout_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // progress bar
        sViewsWithIds.put(com.calvozo.gogonetpas.R.id.progressBar, 2);
        // web view
        sViewsWithIds.put(com.calvozo.gogonetpas.R.id.webView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public WebFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WebFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single observed slot, 0, which onFieldChange routes to the toolbar handler.
        super(bindingComponent, root, 1
            , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (com.calvozo.gogonetpas.widget.LollipopFixedWebView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4. The 0x6 mask includes that bit, so the
        // first pass gives the toolbar its view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false.
        if (com.calvozo.gogonetpas.BR.viewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.web_fragment.WebViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.web_fragment.WebViewModel ViewModel) {
        // A null view model leaves viewModelSelf null, so the toolbar is given null on the next
        // pass.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.calvozo.gogonetpas.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the nested toolbar binding uses the same one.
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar, int fieldId) {
        // Bit 0x1 falls outside the 0x6 mask. A toolbar change therefore skips setViewModel and
        // only reaches executeBindingsOn.
        if (fieldId == 0) {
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
            // Flags are snapshotted and cleared under the lock, so bits set during the pass
            // survive for the next one.
            mDirtyFlags = 0;
        }
        com.calvozo.gogonetpas.ui.base.ToolbarViewModel viewModelSelf = null;
        com.calvozo.gogonetpas.ui.web_fragment.WebViewModel viewModel = mViewModel;

        // 0x6 means the view model was set or everything was invalidated. For example, flags of
        // 0x2 lead to self being read, while flags of 0x1 do not.
        if ((dirtyFlags & 0x6L) != 0) {
        if (viewModel != null) {
            // read viewModel.self
            viewModelSelf = viewModel.self;
        }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.toolbarBinding.setViewModel(viewModelSelf);
        }
        // Runs the toolbar's own pending bindings on every pass.
        executeBindingsOn(toolbarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
