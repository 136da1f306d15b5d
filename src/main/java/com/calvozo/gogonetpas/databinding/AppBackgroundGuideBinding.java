/*
 * Keeps the background guide screen bound to an AppBackgroundGuideViewModel. Setting the view
 * model or invalidating sets a bit in mDirtyFlags and requests a rebind, and executeBindings takes
 * the bits under the lock and reapplies what they select. A change reported by the included
 * toolbar binding sets only bit 0x1, which leads executeBindings to rerun the toolbar binding
 * without touching this layout's own views.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideViewModel;
import com.calvozo.gogonetpas.widget.LollipopFixedWebView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Binds an AppBackgroundGuideViewModel to fragment_app_background_guide: the included toolbar gets
 * the view model itself, the close button its closeCommand; the progress bar and web view are only
 * exposed.
 */
public class AppBackgroundGuideBinding extends AppBackgroundGuideBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 root layout, 1 close button, 2 included toolbar, 3 and 4 the views
        // mapped by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"layout_toolbar"},
            new int[] {2},
            new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no bindings are found by id: progressBar goes to slot 3 and
        // webView to slot 4, and both are passed to the base constructor.
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.webView, 4);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView closeButton;

    public AppBackgroundGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the five slots from the inflated root in a single walk.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AppBackgroundGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the toolbar binding, observed as localFieldId 0.
        super(bindingComponent, root, 1
            , (LayoutToolbarBinding) bindings[2]
            , (ProgressBar) bindings[3]
            , (LollipopFixedWebView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags are cleared once the views are captured, because the layout used them only to mark
        // bound views.
        this.rootLayout.setTag(null);
        this.closeButton = (TextView) bindings[1];
        this.closeButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone selects every update below, so it replaces any pending bits rather
                // than adding to them.
                mDirtyFlags = 0x4L;
        }
        // The included toolbar is invalidated along with this binding, and hasPendingBindings also
        // checks it.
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
        // Only viewModel is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((AppBackgroundGuideViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AppBackgroundGuideViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 makes the next pass re-read self and closeCommand from the new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the toolbar binding and no other slot is registered, so any other id
                // is ignored.
                return onChangeToolbar((LayoutToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(LayoutToolbarBinding Toolbar, int fieldId) {
        // Only a whole-value change (fieldId 0) marks the toolbar dirty.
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
            // Bits are taken and cleared under the lock, so changes made during this pass schedule
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel viewModelSelf = null;
        BindingCommand viewModelCloseCommand = null;
        AppBackgroundGuideViewModel viewModel = mViewModel;

        // 0x6 is viewModel (0x2) or invalidate all (0x4). A toolbar-only change (0x1) just reruns
        // the child.
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModel != null) {
                viewModelSelf = viewModel.self;
                viewModelCloseCommand = viewModel.closeCommand;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null view model, both the close command and the toolbar's view model are set
            // to null.
            ViewAdapter.onClickCommand(this.closeButton, viewModelCloseCommand, false);
            this.toolbarBinding.setViewModel(viewModelSelf);
        }
        // This always runs, so a toolbar-only change (0x1) still rebinds the toolbar.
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
