/*
 * Keeps the account screen's views in step with an AccountViewModel. Setting the view model, a
 * change in one of the three observed fields, or a full invalidation sets a dirty bit and asks for
 * a rebind. executeBindings later takes and clears those bits under the lock, re-reads only what
 * they cover, and writes the results to the views. It then runs the included toolbar binding,
 * which is fed the view model's self field and is invalidated and checked together with this one.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.main.user_frg.AccountViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Binds an AccountViewModel to fragment_account. Dirty bits: 0x1 headerBinding, 0x2 accountText,
 * 0x4 bindStatusText, 0x8 emailEmpty (local field slots 0 to 3), 0x10 view model replaced, 0x20
 * full invalidation.
 */
public class AccountFragmentBinding2 extends AccountFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots; the toolbar include under the root fills slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
            new String[] {"layout_toolbar"},
            new int[] {8},
            new int[] {R.layout.layout_toolbar});
        // No views are mapped by id alone, because slots 0 to 7 are the tagged views read in the
        // constructor.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout accountRow;
    @NonNull
    private final TextView accountTextView;
    @NonNull
    private final LinearLayout wxBindRow;
    @NonNull
    private final TextView bindStatusView;
    @NonNull
    private final LinearLayout passwordRow;
    @NonNull
    private final LinearLayout deleteAccountRow;
    @NonNull
    private final Button logoutButton;
    // variables
    private long mDirtyFlags = -1L;

    public AccountFragmentBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root once and fills nine slots: views at 0 to 7 and the
        // toolbar binding at 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private AccountFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: the toolbar binding and the three fields read below.
        super(bindingComponent, root, 4
            , (LayoutToolbarBinding) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each captured view's tag is cleared, since it held only the layout's binding marker.
        this.mboundView0.setTag(null);
        this.accountRow = (LinearLayout) bindings[1];
        this.accountRow.setTag(null);
        this.accountTextView = (TextView) bindings[2];
        this.accountTextView.setTag(null);
        this.wxBindRow = (LinearLayout) bindings[3];
        this.wxBindRow.setTag(null);
        this.bindStatusView = (TextView) bindings[4];
        this.bindStatusView.setTag(null);
        this.passwordRow = (LinearLayout) bindings[5];
        this.passwordRow.setTag(null);
        this.deleteAccountRow = (LinearLayout) bindings[6];
        this.deleteAccountRow.setTag(null);
        this.logoutButton = (Button) bindings[7];
        this.logoutButton.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the field's initial all-ones value with 0x20 and requests the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than ORed, because 0x20 alone selects every update
                // in executeBindings, so earlier bits are not needed.
                mDirtyFlags = 0x20L;
        }
        // The included toolbar is invalidated as well, so a full rebind also rebinds it.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding counts as pending here too.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is accepted. Any other id returns false and leaves this binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AccountViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 makes the next executeBindings re-read every field of the new view model and
            // move the field registrations over to it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every slot accepts only a whole-value change (fieldId 0) and sets its own bit.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
            // Slot n sets bit 1 << n. For example, a change in bindStatusText (slot 2) sets 0x4,
            // so only the status text is re-read and reset. A slot 0 change (0x1) matches none of
            // the masks below and only reruns the toolbar binding.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a change that arrives during this pass
            // sets new bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountViewModel viewModel = mViewModel;
        ToolbarViewModel viewModelSelf = null;
        BindingCommand viewModelCopyAccountClick = null;
        BindingCommand viewModelWxBindClick = null;
        BindingCommand viewModelShowPasswordDialogClick = null;
        BindingCommand viewModelDeleteAccountClick = null;
        BindingCommand viewModelLogoutClick = null;
        String viewModelAccountTextGet = null;
        String viewModelBindStatusTextGet = null;
        int viewModelEmailEmptyViewVISIBLEViewGONE = 0;

        // 0x3e covers every bit except the toolbar's 0x1.
        if ((dirtyFlags & 0x3eL) != 0) {

            // Commands are plain fields: only a new view model or a full invalidation re-reads them.
            if ((dirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    viewModelSelf = viewModel.self;
                    viewModelCopyAccountClick = viewModel.copyAccountClick;
                    viewModelWxBindClick = viewModel.wxBindClick;
                    viewModelShowPasswordDialogClick = viewModel.showPasswordDialogClick;
                    viewModelDeleteAccountClick = viewModel.deleteAccountClick;
                    viewModelLogoutClick = viewModel.logoutClick;
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<String> viewModelAccountText = viewModel != null ? viewModel.accountText : null;
                // Re-registering slot 1 moves the change listener to the current field. With a
                // null view model it drops the old listener, and the text is set to null.
                updateRegistration(1, viewModelAccountText);
                if (viewModelAccountText != null) {
                    viewModelAccountTextGet = viewModelAccountText.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> viewModelBindStatusText = viewModel != null ? viewModel.bindStatusText : null;
                updateRegistration(2, viewModelBindStatusText);
                if (viewModelBindStatusText != null) {
                    viewModelBindStatusTextGet = viewModelBindStatusText.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableBoolean viewModelEmailEmpty = viewModel != null ? viewModel.emailEmpty : null;
                updateRegistration(3, viewModelEmailEmpty);
                // A missing view model or field counts as false, so the password row is then
                // hidden.
                boolean viewModelEmailEmptyGet = viewModelEmailEmpty != null && viewModelEmailEmpty.get();
                // The password can be changed here only for an account without an email.
                viewModelEmailEmptyViewVISIBLEViewGONE = viewModelEmailEmptyGet ? View.VISIBLE : View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {
            // Click commands and the toolbar's view model are rebound only under 0x30, so a plain
            // field change leaves them as they were.
            ViewAdapter.onClickCommand(this.accountRow, viewModelCopyAccountClick, false);
            ViewAdapter.onClickCommand(this.wxBindRow, viewModelWxBindClick, false);
            ViewAdapter.onClickCommand(this.passwordRow, viewModelShowPasswordDialogClick, false);
            ViewAdapter.onClickCommand(this.deleteAccountRow, viewModelDeleteAccountClick, false);
            ViewAdapter.onClickCommand(this.logoutButton, viewModelLogoutClick, false);
            this.headerBinding.setViewModel(viewModelSelf);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.accountTextView, viewModelAccountTextGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.bindStatusView, viewModelBindStatusTextGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.passwordRow.setVisibility(viewModelEmailEmptyViewVISIBLEViewGONE);
        }
        // Runs the toolbar binding's own pending bindings on every pass, including a toolbar-only
        // change.
        executeBindingsOn(headerBinding);
    }
}
