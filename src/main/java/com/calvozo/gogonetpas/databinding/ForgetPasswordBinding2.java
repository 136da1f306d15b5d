/*
 * Binds the forgot-password screen's views to a ForgetPasswordViewModel and an included toolbar
 * layout. When an observable in the view model changes, onFieldChange sets a bit in mDirtyFlags
 * and returns true, which asks for a rebind. executeBindings then takes the bits, clears them and
 * updates only the views whose masks overlap them. Text typed into the phone, code and password
 * fields goes back into the matching ObservableField through three InverseBindingListener fields.
 * Bit 0x80 marks a new view model and 0x100 a full invalidation; every view-model mask tests both,
 * so either one refreshes every bound view.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.forget_password.ForgetPasswordViewModel;
import com.calvozo.gogonetpas.widget.IconTextView;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ForgetPasswordBinding2 extends ForgetPasswordBinding {


    /**
     * Holds the single include: the toolbar layout sits under slot 0 (the root), and its binding
     * fills slot 8 of the nine-slot array that mapBindings returns.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings collects no view by id alone.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root LinearLayout, slot 0.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Phone EditText from slot 2; its text and viewModel.phone update each other.
     */
    @NonNull
    private final EditText mboundView1;
    /**
     * Slot 6; it shows viewModel.toggleText and runs toggleVisibilityCommand on click.
     */
    @NonNull
    private final IconTextView mboundView2;
    /**
     * Slot 7; a click runs viewModel.verifyCommand.
     */
    @NonNull
    private final Button mboundView3;
    /**
     * Copies passwordEditText into viewModel.password. forgetPasswordViewModel is read when the edit
     * fires, not captured, so swapping the view model needs no new listener. A null view model or
     * field drops the edit.
     */
    private InverseBindingListener passwordEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // viewModel.password
            String passwordEditTextandroidTe = TextViewBindingAdapter.getTextString(passwordEditText);
            // viewModel
            ForgetPasswordViewModel viewModel = forgetPasswordViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                ObservableField<String> viewModelPassword = viewModel.password;

                if (viewModelPassword != null) {
                    viewModelPassword.set(passwordEditTextandroidTe);
                }
            }
        }
    };
    /**
     * Copies codeEditText into viewModel.code on every text change. forgetPasswordViewModel is
     * read when the listener fires, and a null view model or null code field drops the edit.
     */
    private InverseBindingListener codeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // viewModel.code
            String codeEditTextandroidText = TextViewBindingAdapter.getTextString(codeEditText);
            // viewModel
            ForgetPasswordViewModel viewModel = forgetPasswordViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // viewModel.code
                ObservableField<String> viewModelCode = viewModel.code;

                // viewModel.code != null
                boolean viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
                if (viewModelCodeJavaLangObjectNull) {
                    viewModelCode.set(codeEditTextandroidText);
                }
            }
        }
    };
    /**
     * Copies the phone EditText (mboundView1) into viewModel.phone, with the same fire-time read
     * and null handling as the code listener.
     */
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // viewModel.phone
            String mboundView1androidText = TextViewBindingAdapter.getTextString(mboundView1);
            // viewModel
            ForgetPasswordViewModel viewModel = forgetPasswordViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // viewModel.phone
                ObservableField<String> viewModelPhone = viewModel.phone;

                // viewModel.phone != null
                boolean viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                if (viewModelPhoneJavaLangObjectNull) {
                    viewModelPhone.set(mboundView1androidText);
                }
            }
        }
    };
    /**
     * Bits: 0x1 passwordVisible, 0x2 toolbar, 0x4 toggleText, 0x8 areaCode, 0x10 password, 0x20
     * code, 0x40 phone, 0x80 view-model swap, 0x100 full pass. The initial -1L marks everything
     * dirty until the constructor's invalidateAll replaces it with 0x100. Every read and write
     * happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    static {
        // Nine slots: the eight tagged views plus the toolbar include.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
                new String[]{"layout_toolbar"},
                new int[]{8},
                new int[]{R.layout.layout_toolbar});
        sViewsWithIds = null;
    }

    /**
     * mapBindings walks the inflated tree and returns the nine-slot array, which the private
     * constructor casts by index.
     */
    public ForgetPasswordBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Seven observed slots go to the superclass. The casts must match the slot order: 4 countDown,
     * 1 countryCodePicker, 5 passwordEditText, 3 codeEditText, 8 toolbar.
     */
    private ForgetPasswordBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
                , (CalvozoCountDown) bindings[4]
                , (CountryCodePicker) bindings[1]
                , (EditText) bindings[5]
                , (EditText) bindings[3]
                , (LayoutToolbarBinding) bindings[8]
        );
        // Clears the binding tags that mapBindings matched on, so those tags no longer stay on the
        // views.
        this.countDown.setTag(null);
        this.countryCodePicker.setTag(null);
        this.passwordEditText.setTag(null);
        this.codeEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (EditText) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView2 = (IconTextView) bindings[6];
        this.mboundView2.setTag(null);
        this.mboundView3 = (Button) bindings[7];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Starts with a full pass (0x100), so the first executeBindings reads every value and
        // attaches the text watchers.
        invalidateAll();
    }

    /**
     * Passes the owner on to the included toolbar binding, so both bindings use the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Bindings are pending if any own bit is set or the toolbar binding has its own pending work.
     * The lock covers only the read of the flags.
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
     * Assigns 0x100 instead of OR-ing it, which is enough because every mask in executeBindings
     * tests that bit. The toolbar is invalidated before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Sends each registration slot to its handler: 0 passwordVisible, 1 toolbar, 2 toggleText, 3
     * areaCode, 4 password, 5 code, 6 phone. The casts are unchecked, so a slot number must always
     * match the type registered for it. An unknown slot returns false and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPasswordVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeToolbar((LayoutToolbarBinding) object, fieldId);
            case 2:
                return onChangeViewModelToggleText((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelAreaCode((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelPassword((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelCode((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeViewModelPhone((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Every handler follows the same pattern. Only fieldId 0, the whole-value notice an
     * ObservableField or ObservableBoolean sends on set, ORs in the handler's bit and returns
     * true. Here the bit is 0x40, so only the phone read and the phone setText run.
     */
    private boolean onChangeViewModelPhone(ObservableField<String> ViewModelPhone, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x20 reruns only the code read and codeEditText.setText.
     */
    private boolean onChangeViewModelCode(ObservableField<String> ViewModelCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x10 reruns only the password read and passwordEditText.setText.
     */
    private boolean onChangeViewModelPassword(ObservableField<String> ViewModelPassword, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x1 recomputes only the password input type.
     */
    private boolean onChangeViewModelPasswordVisible(ObservableBoolean ViewModelPasswordVisible, int fieldId) {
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
     * 0x8 rebinds only the country code picker.
     */
    private boolean onChangeViewModelAreaCode(ObservableField<Integer> ViewModelAreaCode, int fieldId) {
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
     * No mask in executeBindings tests 0x2. The toolbar's own changes are applied by
     * executeBindingsOn at the end of the pass.
     */
    private boolean onChangeToolbar(LayoutToolbarBinding Toolbar, int fieldId) {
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
     * 0x4 reruns only the read of toggleText and the text of the toggle view.
     */
    private boolean onChangeViewModelToggleText(ObservableField<String> ViewModelToggleText, int fieldId) {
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
     * Accepts only BR.forgetPasswordViewModel. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.forgetPasswordViewModel == variableId) {
            setViewModel((ForgetPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x80, so the next pass re-reads every field, points each registration at the new
     * observables and rebinds the commands. A null view model leaves every read at null or false,
     * and the registrations drop the old observables.
     */
    public void setViewModel(@Nullable ForgetPasswordViewModel ViewModel) {
        this.forgetPasswordViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.forgetPasswordViewModel);
        super.requestRebind();
    }

    /**
     * Example: phone.set("5") leaves only 0x40. The 0x1fd test passes, only the 0x1c0 block reads
     * phone, and only mboundView1's setText runs; no other view is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock, so a change raised during the pass sets
        // new bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.areaCode
        ObservableField<Integer> ViewModelAreaCode = null;
        // viewModel.phone
        ObservableField<String> ViewModelPhone = null;
        // viewModel.code
        ObservableField<String> ViewModelCode = null;
        // viewModel
        ForgetPasswordViewModel viewModel = forgetPasswordViewModel;
        // viewModel.password
        ObservableField<String> ViewModelPassword = null;
        // viewModel.password.get()
        String ViewModelPasswordGet = null;
        // viewModel.passwordVisible.get()
        boolean ViewModelPasswordVisibleGet = false;
        // viewModel.passwordVisible
        ObservableBoolean ViewModelPasswordVisible = null;
        // viewModel.sendCodeCommand
        BindingCommand ViewModelSendCodeCommand = null;
        // viewModel.toggleText
        ObservableField<String> ViewModelToggleText = null;
        // viewModel.self
        ToolbarViewModel ViewModelToolbarViewModel = null;
        // viewModel.toggleText.get()
        String ViewModelToggleTextGet = null;
        // viewModel.verifyCommand
        BindingCommand ViewModelVerifyCommand = null;
        // viewModel.toggleVisibilityCommand
        BindingCommand ViewModelToggleVisibilityCommand = null;
        // viewModel.areaCode.get()
        Integer ViewModelAreaCodeGet = null;
        // viewModel.code.get()
        String ViewModelCodeGet = null;
        // viewModel.phone.get()
        String ViewModelPhoneGet = null;

        // viewModel.passwordVisible.get() ? 1 : 129
        int ViewModelPasswordVisibleGetPasswordEdittextInputTypeAndroidVariableInt = 0;

        // 0x1fd covers every bit except the toolbar's 0x2, so a change from the toolbar alone
        // skips every read.
        if ((dirtyFlags & 0x1fdL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {
                if (viewModel != null) {
                    // read viewModel.passwordVisible
                    ViewModelPasswordVisible = viewModel.passwordVisible;
                }
                // Runs even when the read gave null, so the slot drops any observable from an
                // earlier view model; a later passwordVisible set lands in
                // onChangeViewModelPasswordVisible.
                updateRegistration(0, ViewModelPasswordVisible);


                if (ViewModelPasswordVisible != null) {
                    // read viewModel.passwordVisible.get()
                    ViewModelPasswordVisibleGet = ViewModelPasswordVisible.get();
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (ViewModelPasswordVisibleGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // read viewModel.passwordVisible.get() ? 1 : 129 (plain text or password input)
                ViewModelPasswordVisibleGetPasswordEdittextInputTypeAndroidVariableInt = ((ViewModelPasswordVisibleGet) ? (1) : (129));
            }
            // The commands and viewModel.self are plain fields with no observer, so they are read
            // only on a swap or a full pass. Reassigning one later does not reach the views.
            if ((dirtyFlags & 0x180L) != 0) {


                if (viewModel != null) {
                    // read viewModel.self
                    ViewModelToolbarViewModel = viewModel.self;
                    // read viewModel.sendCodeCommand
                    ViewModelSendCodeCommand = viewModel.sendCodeCommand;
                    // read viewModel.verifyCommand
                    ViewModelVerifyCommand = viewModel.verifyCommand;
                    // read viewModel.toggleVisibilityCommand
                    ViewModelToggleVisibilityCommand = viewModel.toggleVisibilityCommand;
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {


                if (viewModel != null) {
                    // read viewModel.toggleText
                    ViewModelToggleText = viewModel.toggleText;
                }
                // Also registers when null, so the toggle text of a replaced view model is no
                // longer observed.
                updateRegistration(2, ViewModelToggleText);


                if (ViewModelToggleText != null) {
                    // read viewModel.toggleText.get()
                    ViewModelToggleTextGet = ViewModelToggleText.get();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {


                if (viewModel != null) {
                    // read viewModel.areaCode
                    ViewModelAreaCode = viewModel.areaCode;
                }
                // Slot 3 lets an areaCode set mark 0x8 for the picker.
                updateRegistration(3, ViewModelAreaCode);


                if (ViewModelAreaCode != null) {
                    // read viewModel.areaCode.get()
                    ViewModelAreaCodeGet = ViewModelAreaCode.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {


                if (viewModel != null) {
                    // read viewModel.password
                    ViewModelPassword = viewModel.password;
                }
                // Slot 4 carries password sets, including those made by the password listener,
                // into a new pass.
                updateRegistration(4, ViewModelPassword);


                if (ViewModelPassword != null) {
                    // read viewModel.password.get()
                    ViewModelPasswordGet = ViewModelPassword.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.code
                    ViewModelCode = viewModel.code;
                }
                updateRegistration(5, ViewModelCode);


                if (ViewModelCode != null) {
                    // read viewModel.code.get()
                    ViewModelCodeGet = ViewModelCode.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.phone
                    ViewModelPhone = viewModel.phone;
                }
                updateRegistration(6, ViewModelPhone);


                if (ViewModelPhone != null) {
                    // read viewModel.phone.get()
                    ViewModelPhoneGet = ViewModelPhone.get();
                }
            }
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // countDown runs sendCodeCommand, and the toolbar gets viewModel.self as its view
            // model. Only the toggle view passes true as the third onClickCommand argument.
            ViewAdapter.onClickCommand(this.countDown, ViewModelSendCodeCommand, false);
            this.toolbar.setViewModel(ViewModelToolbarViewModel);
            ViewAdapter.onClickCommand(this.mboundView2, ViewModelToggleVisibilityCommand, true);
            ViewAdapter.onClickCommand(this.mboundView3, ViewModelVerifyCommand, false);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Passes the ObservableField itself, not its current value, to the adapter.
            CountryCodeBindingAdapter.bindCountryValue(this.countryCodePicker, ViewModelAreaCode);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Runs on a passwordVisible change as well as on a swap; the call is made only when
            // the build-SDK test passes.
            if (ViewDataBinding.getBuildSdkInt() >= 3) {
                this.passwordEditText.setInputType(ViewModelPasswordVisibleGetPasswordEdittextInputTypeAndroidVariableInt);
            }
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // passwordEditText shows viewModel.password. setText skips text equal to what is shown,
            // which stops the two-way loop with the listener above.
            TextViewBindingAdapter.setText(this.passwordEditText, ViewModelPasswordGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // Watchers are attached only on a full pass (0x100). A view-model swap does not need
            // them again because the listeners read forgetPasswordViewModel when they fire.
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordEditTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.codeEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, codeEditTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView1androidTextAttrChanged);
        }
        // Writes code text on a code change, a swap or a full pass.
        if ((dirtyFlags & 0x1a0L) != 0) {

            TextViewBindingAdapter.setText(this.codeEditText, ViewModelCodeGet);
        }
        // Writes phone text into mboundView1 on a phone change, a swap or a full pass.
        if ((dirtyFlags & 0x1c0L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, ViewModelPhoneGet);
        }
        // Writes toggleText into the IconTextView.
        if ((dirtyFlags & 0x184L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, ViewModelToggleTextGet);
        }
        // Runs after this pass has set the toolbar's view model, so the toolbar binds
        // viewModel.self in the same frame.
        executeBindingsOn(toolbar);
    }

}
