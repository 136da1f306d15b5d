/*
 * Binds the login screen's agreement CheckBox, register text, login image and hint text to a
 * LoginViewModel. setViewModel and changes to agreeChecked set bits in mDirtyFlags and request a
 * rebind. executeBindings takes the bits, syncs the checkbox from agreeChecked and, on a new view
 * model or a full invalidation, attaches four click commands. The tab layout and pager are only
 * looked up by id; no binding expression uses them here.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.login.LoginViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class LoginBinding extends LoginBaseBinding {


    /**
     * Null: this layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the tab layout and pager ids to slots 5 and 6, so mapBindings finds them by id even
        // though they carry no binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.login_pager, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final CheckBox mboundView1;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    /**
     * Bits: 0x1 agreeChecked, 0x2 view-model swap, 0x4 full pass. The initial -1L marks everything
     * dirty until the constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    /**
     * Seven slots: five tagged views plus the two views found by id.
     */
    public LoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * There is no included binding to ask, so only this binding's own flags count.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0x4 alone is enough because both masks in executeBindings, 0x7 and 0x6, test it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Slot 0, agreeChecked, is the only registration; any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelAgreeChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, the notice ObservableBoolean.set sends, marks 0x1 and asks for a rebind.
     */
    private boolean onChangeViewModelAgreeChecked(ObservableBoolean ViewModelAgreeChecked, int fieldId) {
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
     * Accepts only BR.loginViewModel and returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.loginViewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * 0x2 passes both masks, so the next pass moves the registration to the new agreeChecked and
     * rebinds all four commands.
     */
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    /**
     * Example: agreeChecked.set(true) leaves only 0x1. The 0x7 block reads true and checks the
     * box, and the 0x6 test fails, so the click commands are left as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        LoginViewModel viewModel = this.viewModel;
        // viewModel.agreeChecked
        ObservableBoolean ViewModelAgreeChecked = null;
        // viewModel.agreeChecked.get()
        boolean viewModelAgreeCheckedGet = false;
        // viewModel.registerAgreementCommand
        BindingCommand ViewModelRegisterAgreementCommand = null;
        // viewModel.wxLoginCommand
        BindingCommand ViewModelWxLoginCommand = null;
        // viewModel.privacyPolicyCommand
        BindingCommand ViewModelPrivacyPolicyCommand = null;
        // viewModel.toggleAgreeCommand
        BindingCommand ViewModelToggleAgreeCommand = null;

        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.agreeChecked
                ViewModelAgreeChecked = viewModel.agreeChecked;
            }
            // Registers even when null, so the agreeChecked of a replaced view model is no longer
            // observed.
            updateRegistration(0, ViewModelAgreeChecked);


            if (ViewModelAgreeChecked != null) {
                // read viewModel.agreeChecked.get()
                viewModelAgreeCheckedGet = ViewModelAgreeChecked.get();
            }
            // The commands are plain fields, so they are read only on a swap or a full pass.
            if ((dirtyFlags & 0x6L) != 0) {


                if (viewModel != null) {
                    // read viewModel.registerAgreementCommand
                    ViewModelRegisterAgreementCommand = viewModel.registerAgreementCommand;
                    // read viewModel.wxLoginCommand
                    ViewModelWxLoginCommand = viewModel.wxLoginCommand;
                    // read viewModel.privacyPolicyCommand
                    ViewModelPrivacyPolicyCommand = viewModel.privacyPolicyCommand;
                    // read viewModel.toggleAgreeCommand
                    ViewModelToggleAgreeCommand = viewModel.toggleAgreeCommand;
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for every bit. The library adapter calls setChecked only when the state
            // differs, so an unchanged value causes no extra check event.
            CompoundButtonBindingAdapter.setChecked(this.mboundView1, viewModelAgreeCheckedGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The same CheckBox gets toggleAgreeCommand as its click handler, while agreeChecked
            // drives its checked state.
            ViewAdapter.onClickCommand(this.mboundView1, ViewModelToggleAgreeCommand, false);
            ViewAdapter.onClickCommand(this.mboundView3, ViewModelRegisterAgreementCommand, false);
            ViewAdapter.onClickCommand(this.mboundView4, ViewModelWxLoginCommand, false);
            ViewAdapter.onClickCommand(this.hintText, ViewModelPrivacyPolicyCommand, false);
        }
    }

    /**
     * One local slot, for agreeChecked. Slots 6, 5 and 2 go to the base class; slots 0, 1, 3 and 4
     * stay here. Only the tagged views are cleared below, because the pager and tab layout were
     * matched by id.
     */
    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ViewPager) bindings[6]
                , (TabLayout) bindings[5]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (CheckBox) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // The initial full pass reads agreeChecked and attaches every command.
        invalidateAll();
    }

}
