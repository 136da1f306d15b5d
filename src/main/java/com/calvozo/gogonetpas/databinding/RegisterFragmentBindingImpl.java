/*
 * Two-way binds the registration form to a RegisterFragmentViewModel. setViewModel, or a change in
 * any of seven observable fields, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the bits, re-registers each observable in slots 0 to 6 and
 * writes only the views whose masks match. In the other direction, four inverse listeners copy
 * edited text back into phone, password, code and inviteCode. They are attached as text watchers
 * only when the full-invalidate bit is set. Click commands are rebound when the view model
 * changes.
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

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragmentViewModel;
import com.calvozo.gogonetpas.widget.IconTextView;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class RegisterFragmentBindingImpl extends RegisterFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText mboundView2;
    @NonNull
    private final IconTextView mboundView6;
    // Inverse Binding Event Handlers
    private InverseBindingListener passwordEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change of passwordEditText and copies the text into viewModel.password.
        // The change is dropped if the view model or that field is null.
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(passwordEditText)
            //         is viewModel.password.set(callbackArg0)
            String callbackArg0 = TextViewBindingAdapter.getTextString(passwordEditText);
            RegisterFragmentViewModel viewModel = RegisterFragmentBindingImpl.this.viewModel;
            ObservableField<String> viewModelPassword = null;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelPassword = viewModel.password;
                if (viewModelPassword != null) {
                    // set notifies the field's listeners, which marks bit 0x8 and schedules a
                    // rebind. That rebind writes the same string back through
                    // TextViewBindingAdapter.setText, which leaves the view alone when the
                    // contents match.
                    viewModelPassword.set(callbackArg0);
                }
            }
        }
    };
    /**
     * Copies codeEditText's text into viewModel.code; the edit is dropped when the view model or
     * its code field is null.
     */
    private InverseBindingListener codeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(codeEditText)
            //         is viewModel.code.set(callbackArg0)
            String callbackArg0 = TextViewBindingAdapter.getTextString(codeEditText);
            RegisterFragmentViewModel viewModel = RegisterFragmentBindingImpl.this.viewModel;
            ObservableField<String> viewModelCode = null;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelCode = viewModel.code;
                if (viewModelCode != null) {
                    viewModelCode.set(callbackArg0);
                }
            }
        }
    };
    private InverseBindingListener inviteCodeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Copies inviteCodeEditText's text into viewModel.inviteCode, with the same null handling.
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(inviteCodeEditText)
            //         is viewModel.inviteCode.set(callbackArg0)
            String callbackArg0 = TextViewBindingAdapter.getTextString(inviteCodeEditText);
            RegisterFragmentViewModel viewModel = RegisterFragmentBindingImpl.this.viewModel;
            ObservableField<String> viewModelInviteCode = null;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelInviteCode = viewModel.inviteCode;
                if (viewModelInviteCode != null) {
                    viewModelInviteCode.set(callbackArg0);
                }
            }
        }
    };
    /**
     * mboundView2 is the phone entry: its text goes into viewModel.phone, and executeBindings
     * writes viewModel.phone back into it.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(mboundView2)
            //         is viewModel.phone.set(callbackArg0)
            String callbackArg0 = TextViewBindingAdapter.getTextString(mboundView2);
            RegisterFragmentViewModel viewModel = RegisterFragmentBindingImpl.this.viewModel;
            ObservableField<String> viewModelPhone = null;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelPhone = viewModel.phone;
                if (viewModelPhone != null) {
                    viewModelPhone.set(callbackArg0);
                }
            }
        }
    };

    public RegisterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 root, 1 picker, 2 phone, 3 code, 4 countdown, 5 password, 6 toggle label,
        // 7 invite code, 8 button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RegisterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields give the observable slots 0 to 6 decoded in onFieldChange.
        super(bindingComponent, root, 7
            , (Button) bindings[8]
            , (CalvozoCountDown) bindings[4]
            , (CountryCodePicker) bindings[1]
            , (EditText) bindings[5]
            , (EditText) bindings[3]
            , (EditText) bindings[7]
            );
        // Clearing the binding tags after mapping leaves each view's tag free for other use.
        this.sendCodeButton.setTag(null);
        this.codeCountDown.setTag(null);
        this.countryCodePicker.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (IconTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.passwordEditText.setTag(null);
        this.codeEditText.setTag(null);
        this.inviteCodeEditText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings contains 0x100, so a full invalidate refreshes
                // every view and also attaches the four text watchers.
                mDirtyFlags = 0x100L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.registerFragmentViewModel is accepted; other ids return false and change
        // nothing.
        if (BR.registerFragmentViewModel == variableId) {
            setViewModel((RegisterFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable RegisterFragmentViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x80 is in every mask except the text-watcher one (0x100), so a new view model
            // rereads all fields and rebinds the commands. The watchers are not re-attached, but
            // they read this.viewModel at each change and so already follow the new model.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.registerFragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot order is 0 phone, 1 inviteCode, 2 passwordVisible, 3 password, 4 toggleText, 5
        // areaCode, 6 code; it must match the updateRegistration indices below.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelInviteCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPasswordVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelToggleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAreaCode((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelPhone, int fieldId) {
        // Each handler marks only its own bit and only for a whole-field change (BR._all); a false
        // return tells the caller the notification was not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInviteCode(androidx.databinding.ObservableField<java.lang.String> ViewModelInviteCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordVisible(androidx.databinding.ObservableBoolean ViewModelPasswordVisible, int fieldId) {
        // passwordVisible is an ObservableBoolean, but it is handled the same way, setting 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToggleText(androidx.databinding.ObservableField<java.lang.String> ViewModelToggleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAreaCode(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAreaCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCode(androidx.databinding.ObservableField<java.lang.String> ViewModelCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change that arrives mid-pass
            // sets new bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts null or false, so with no view model the texts are cleared, the
        // commands become null and the password input type becomes 129 (hidden).
        String viewModelPhoneGet = null;
        String viewModelInviteCodeGet = null;
        ObservableBoolean viewModelPasswordVisible = null;
        boolean viewModelPasswordVisibleGet = false;
        RegisterFragmentViewModel viewModel = this.viewModel;
        ObservableField<String> viewModelPassword = null;
        ObservableField<String> viewModelPhone = null;
        ObservableField<String> viewModelToggleText = null;
        ObservableField<Integer> viewModelAreaCode1 = null;
        BindingCommand viewModelSendCodeCommand = null;
        int viewModelPasswordVisibleAndroidxDatabindingViewDataBindingSafeUnboxViewModelPasswordVisible = 0;
        BindingCommand viewModelSubmitCommand = null;
        String viewModelCodeGet = null;
        BindingCommand viewModelToggleCommand = null;
        String viewModelPasswordGet = null;
        String viewModelToggleTextGet = null;
        ObservableField<String> viewModelInviteCode = null;
        ObservableField<String> viewModelCode = null;

        // 0x1ff covers all nine flag bits, so any pending change enters this block.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x181 is phone (0x1), view model (0x80) and full invalidate (0x100).
            if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read viewModel.phone
                    viewModelPhone = viewModel.phone;
                }
                // Re-registering slot 0 moves the listener from the old phone field to the current
                // one, or removes it when null.
                updateRegistration(0, viewModelPhone);

                if (viewModelPhone != null) {
                    // read viewModel.phone.get()
                    viewModelPhoneGet = viewModelPhone.get();
                }
            }
            // 0x182 adds the inviteCode bit 0x2 to the view model and invalidate bits.
            if ((dirtyFlags & 0x182L) != 0) {

                if (viewModel != null) {
                    // read viewModel.inviteCode
                    viewModelInviteCode = viewModel.inviteCode;
                }
                updateRegistration(1, viewModelInviteCode);

                if (viewModelInviteCode != null) {
                    // read viewModel.inviteCode.get()
                    viewModelInviteCodeGet = viewModelInviteCode.get();
                }
            }
            // 0x184 covers passwordVisible (0x4) together with the view model and full invalidate
            // bits.
            if ((dirtyFlags & 0x184L) != 0) {

                if (viewModel != null) {
                    // read viewModel.passwordVisible
                    viewModelPasswordVisible = viewModel.passwordVisible;
                }
                updateRegistration(2, viewModelPasswordVisible);

                if (viewModelPasswordVisible != null) {
                    // read viewModel.passwordVisible.get()
                    viewModelPasswordVisibleGet = viewModelPasswordVisible.get();
                }
                dirtyFlags |= viewModelPasswordVisibleGet ? 0x400L : 0x200L;
                // 1 = plain text, 129 = text | password variation
                viewModelPasswordVisibleAndroidxDatabindingViewDataBindingSafeUnboxViewModelPasswordVisible = viewModelPasswordVisibleGet ? 1 : 129;
            }
            // The three commands are plain fields, not observables, so they are read only when the
            // view model is replaced or everything is invalidated, never on a field change.
            if ((dirtyFlags & 0x180L) != 0) {

                if (viewModel != null) {
                    // read viewModel.sendCodeCommand
                    viewModelSendCodeCommand = viewModel.sendCodeCommand;
                    // read viewModel.submitCommand
                    viewModelSubmitCommand = viewModel.submitCommand;
                    // read viewModel.toggleCommand
                    viewModelToggleCommand = viewModel.toggleCommand;
                }
            }
            // 0x188 covers the password text bit 0x8.
            if ((dirtyFlags & 0x188L) != 0) {

                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.password;
                }
                updateRegistration(3, viewModelPassword);

                if (viewModelPassword != null) {
                    // read viewModel.password.get()
                    viewModelPasswordGet = viewModelPassword.get();
                }
            }
            // 0x190 covers toggleText (0x10), the label on the toggle view.
            if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read viewModel.toggleText
                    viewModelToggleText = viewModel.toggleText;
                }
                updateRegistration(4, viewModelToggleText);

                if (viewModelToggleText != null) {
                    // read viewModel.toggleText.get()
                    viewModelToggleTextGet = viewModelToggleText.get();
                }
            }
            // 0x1a0 covers areaCode (0x20); the picker adapter receives the ObservableField
            // itself, so the value read here is not passed on.
            if ((dirtyFlags & 0x1a0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.areaCode
                    viewModelAreaCode1 = viewModel.areaCode;
                }
                updateRegistration(5, viewModelAreaCode1);

                if (viewModelAreaCode1 != null) {
                    // read viewModel.areaCode.get()
                    viewModelAreaCode1.get();
                }
            }
            // 0x1c0 covers code (0x40).
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.code
                    viewModelCode = viewModel.code;
                }
                updateRegistration(6, viewModelCode);

                if (viewModelCode != null) {
                    // read viewModel.code.get()
                    viewModelCodeGet = viewModelCode.get();
                }
            }
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // The country picker adapter gets the field or null, not its current Integer.
            CountryCodeBindingAdapter.bindCountryValue(this.countryCodePicker, viewModelAreaCode1);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // submitCommand goes on sendCodeButton and sendCodeCommand on the countdown view.
            // toggleCommand goes on the toggle label and is the only one given true as the third
            // argument.
            ViewAdapter.onClickCommand(this.sendCodeButton, viewModelSubmitCommand, false);
            ViewAdapter.onClickCommand(this.codeCountDown, viewModelSendCodeCommand, false);
            ViewAdapter.onClickCommand(this.mboundView6, viewModelToggleCommand, ViewDataBinding.safeUnbox(java.lang.Boolean.TRUE));
        }
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.inviteCodeEditText, viewModelInviteCodeGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, viewModelToggleTextGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // passwordEditText's input type follows passwordVisible: 1 when visible, 129 (1 | 128)
            // when hidden.
            if (getBuildSdkInt() >= 3) {
                this.passwordEditText.setInputType(viewModelPasswordVisibleAndroidxDatabindingViewDataBindingSafeUnboxViewModelPasswordVisible);
            }
        }
        if ((dirtyFlags & 0x188L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEditText, viewModelPasswordGet);
        }
        // Watchers are attached only on a full invalidate. The constructor's invalidateAll
        // guarantees that this happens on the first pass.
        if ((dirtyFlags & 0x100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inviteCodeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inviteCodeEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
        // Written last, but each write is independent of the others, so the order of these blocks
        // does not matter.
        if ((dirtyFlags & 0x1c0L) != 0) {
            TextViewBindingAdapter.setText(this.codeEditText, viewModelCodeGet);
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.phone
        flag 1 (0x2L): viewModel.inviteCode
        flag 2 (0x4L): viewModel.passwordVisible
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): viewModel.toggleText
        flag 5 (0x20L): viewModel.areaCode
        flag 6 (0x40L): viewModel.code
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidateAll
    flag mapping end*/
}
