/*
 * Binds a WxBindViewModel, in both directions, to a form with phone, SMS code, password and invite
 * code fields, a country code picker, a countdown, a submit button, a password toggle and a bottom
 * section. The view model's observable fields are registered in slots 0 to 8. A change to one of
 * them, a new view model or invalidateAll sets bits in mDirtyFlags and requests a rebind.
 * executeBindings takes the bits under the lock, reads only what they select and writes to the
 * matching views. In the other direction, four InverseBindingListeners are attached as text
 * watchers on a full pass, and each copies edited text back into its observable field.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class WxBindBindingImpl extends WxBindBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: 0 root, 1 country picker, 2 passwordEdit, 3 codeEdit, 4 countDown, 5
        // phoneEdit, 6 iconTextView, 7 bottomLayout, 8 inviteCodeEdit, 9 submitButton, 10 toolbar
        // include.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {10},
            new int[] {com.calvozo.gogonetpas.R.layout.layout_toolbar});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.EditText passwordEdit;
    @NonNull
    private final com.calvozo.gogonetpas.widget.IconTextView iconTextView;
    @NonNull
    private final android.widget.LinearLayout bottomLayout;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener phoneAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called when phoneEdit's text changes after the watcher is attached in executeBindings.
        // It copies the text into viewModel.phone.
        @Override
        public void onChange() {
            // Inverse of viewModel.phone.get()
            //         is viewModel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneEdit);
            // localize variables for thread safety
            // viewModel.phone != null
            boolean viewModelPhoneJavaLangObjectNull = false;
            // viewModel.phone
            androidx.databinding.ObservableField<java.lang.String> viewModelPhone = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            // If the view model or its phone field is null, the typed text is stored nowhere and
            // stays only in phoneEdit.
            if (viewModelJavaLangObjectNull) {
                viewModelPhone = viewModel.phone;

                viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                if (viewModelPhoneJavaLangObjectNull) {
                    // If the field reports this change, onChangePhone sets 0x4 and the next pass
                    // calls setText on phoneEdit with the new value.
                    viewModelPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener codeAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same round trip for codeEdit and viewModel.smsCode.
        @Override
        public void onChange() {
            // Inverse of viewModel.smsCode.get()
            //         is viewModel.smsCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(codeEdit);
            // localize variables for thread safety
            // viewModel
            com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel viewModel = mViewModel;
            // viewModel.smsCode != null
            boolean viewModelCodeJavaLangObjectNull = false;
            // viewModel.smsCode
            androidx.databinding.ObservableField<java.lang.String> viewModelCode = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelCode = viewModel.smsCode;

                viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
                if (viewModelCodeJavaLangObjectNull) {
                    // A change reported by smsCode reaches onChangeCode through slot 0 and sets
                    // 0x1, which selects only the smsCode read and the codeEdit setText.
                    viewModelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies inviteCodeEdit's text into viewModel.inviteCode. That field is observed in slot 4, so
     * a reported change sets 0x10 through onChangeName.
     */
    private androidx.databinding.InverseBindingListener inviteCodeAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inviteCode.get()
            //         is viewModel.inviteCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inviteCodeEdit);
            // localize variables for thread safety
            // viewModel
            com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel viewModel = mViewModel;
            // viewModel.inviteCode != null
            boolean viewModelInviteCodeJavaLangObjectNull = false;
            // viewModel.inviteCode
            androidx.databinding.ObservableField<java.lang.String> viewModelInviteCode = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelInviteCode = viewModel.inviteCode;

                viewModelInviteCodeJavaLangObjectNull = (viewModelInviteCode) != (null);
                if (viewModelInviteCodeJavaLangObjectNull) {
                    viewModelInviteCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies passwordEdit's text into viewModel.password. passwordEdit is a private view of this
     * class, and password changes come back through slot 1 and bit 0x2.
     */
    private androidx.databinding.InverseBindingListener passwordAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            //         is viewModel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdit);
            // localize variables for thread safety
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // viewModel.password
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
            // viewModel
            com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelPassword = viewModel.password;

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {
                    viewModelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public WxBindBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots are resolved. sViewsWithIds is null, so no extra views are looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WxBindBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine observed slots, 0 to 8, one for each case in onFieldChange.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[9]
            , (com.calvozo.gogonetpas.widget.CalvozoCountDown) bindings[4]
            , (com.hbb20.CountryCodePicker) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[10]
            , (android.widget.EditText) bindings[8]
            );
        // Views stored by the base constructor have their tags cleared here; the private views are
        // cleared as they are assigned below.
        this.countDown.setTag(null);
        this.countryCodePicker.setTag(null);
        this.phoneEdit.setTag(null);
        this.codeEdit.setTag(null);
        this.inviteCodeEdit.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordEdit = (android.widget.EditText) bindings[2];
        this.passwordEdit.setTag(null);
        this.submitButton.setTag(null);
        this.iconTextView = (com.calvozo.gogonetpas.widget.IconTextView) bindings[6];
        this.iconTextView.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[7];
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // invalidateAll swaps the all-ones initial flags for 0x400. Every mask in executeBindings
        // contains 0x400, so the first pass reads and writes everything and also attaches the four
        // text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is the only bit checked by the watcher block, so the watchers are attached
                // only on full invalidations and not when just the view model changes.
                mDirtyFlags = 0x400L;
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
        // Also true while only the nested toolbar has work, because this binding runs it from
        // executeBindings.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. Other ids return false, and a value of the wrong type
        // fails the cast.
        if (com.calvozo.gogonetpas.BR.viewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel ViewModel) {
        // Null is allowed. The next pass then leaves every local at its default: the four text
        // fields get null text, the commands are bound as null, passwordEdit gets the masked input
        // type and bottomLayout is hidden.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is in every mask except the watcher block (for example, 0x200 & 0x602 is
            // nonzero). A new view model therefore re-reads all fields and commands and rebinds
            // every view without attaching the watchers again.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(com.calvozo.gogonetpas.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the nested toolbar binding as well.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the updateRegistration calls in executeBindings: 0 smsCode, 1 password, 2
        // phone, 4 inviteCode, 5 passwordVisible, 6 passwordToggleText, 7 passwordRequired and 8
        // areaCode. Slot 3 is the toolbar.
        switch (localFieldId) {
            case 0 :
                return onChangeCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeToolbar((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
            case 4 :
                return onChangeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeInputType((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeIconText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeBottomVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeCountryCode((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCode(androidx.databinding.ObservableField<java.lang.String> Code, int fieldId) {
        // Each handler reacts only to fieldId 0 and sets the one bit for its slot, here 0x1 for
        // smsCode. Any other fieldId returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(androidx.databinding.ObservableField<java.lang.String> Password, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhone(androidx.databinding.ObservableField<java.lang.String> Phone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(com.calvozo.gogonetpas.databinding.LayoutToolbarBinding Toolbar, int fieldId) {
        // Bit 0x8 is outside 0x7f7 and every later mask. A toolbar change therefore reads nothing
        // here and only reaches executeBindingsOn(toolbar).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeName(androidx.databinding.ObservableField<java.lang.String> Name, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputType(androidx.databinding.ObservableBoolean InputType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconText(androidx.databinding.ObservableField<java.lang.String> IconText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomVisible(androidx.databinding.ObservableBoolean BottomVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountryCode(androidx.databinding.ObservableField<java.lang.Integer> CountryCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a field that changes during the pass
            // sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCodeGet = null;
        com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel viewModel = mViewModel;
        BindingCommand viewModelSendCodeCommand = null;
        BindingCommand viewModelVerifyCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCode = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPasswordToggleText = null;
        androidx.databinding.ObservableBoolean viewModelPasswordVisible = null;
        boolean viewModelPasswordVisibleGet = false;
        java.lang.String viewModelIconTextViewModelPasswordToggleText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelInviteCode = null;
        BindingCommand viewModelTogglePasswordCommand = null;
        androidx.databinding.ObservableBoolean viewModelPasswordRequired = null;
        boolean viewModelPasswordRequiredGet = false;
        int viewModelPasswordRequiredViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhone = null;
        java.lang.String viewModelInviteCodeGet = null;
        java.lang.Integer viewModelCountryCodeGet = null;
        com.calvozo.gogonetpas.ui.base.ToolbarViewModel viewModelSelf = null;
        java.lang.String viewModelPhoneGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelCountryCode = null;
        int viewModelPasswordVisibleInputType = 0;
        java.lang.String viewModelPasswordGet = null;

        // 0x7f7 holds every bit from 0x1 to 0x400 except the toolbar's 0x8. When only 0x8 is set,
        // every local keeps its default and only the toolbar runs.
        if ((dirtyFlags & 0x7f7L) != 0) {


            // Each field block combines its own bit with 0x200 and 0x400. For example, typing in
            // codeEdit makes smsCode report bit 0x1, and only this block and the codeEdit setText
            // run.
            if ((dirtyFlags & 0x601L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.smsCode
                        viewModelCode = viewModel.smsCode;
                    }
                    // Re-registers slot 0 on the field the view model now holds, so its later
                    // changes reach onChangeCode.
                    updateRegistration(0, viewModelCode);


                    if (viewModelCode != null) {
                        // read viewModel.smsCode.get()
                        viewModelCodeGet = viewModelCode.get();
                    }
            }
            // Password uses slot 1 and bit 0x2, and its text goes to the private passwordEdit.
            if ((dirtyFlags & 0x602L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.password;
                    }
                    updateRegistration(1, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.phone
                        viewModelPhone = viewModel.phone;
                    }
                    updateRegistration(2, viewModelPhone);


                    if (viewModelPhone != null) {
                        // read viewModel.phone.get()
                        viewModelPhoneGet = viewModelPhone.get();
                    }
            }
            // Commands and self are plain fields that are not observed, so they are read only when
            // the view model is set or everything is invalidated.
            if ((dirtyFlags & 0x600L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sendCodeCommand
                    viewModelSendCodeCommand = viewModel.sendCodeCommand;
                    // read viewModel.verifyCommand
                    viewModelVerifyCommand = viewModel.verifyCommand;
                    // read viewModel.self
                    viewModelSelf = viewModel.self;
                    // read viewModel.togglePasswordCommand
                    viewModelTogglePasswordCommand = viewModel.togglePasswordCommand;
                }
            }
            // inviteCode uses slot 4 and bit 0x10, which onFieldChange routes through
            // onChangeName.
            if ((dirtyFlags & 0x610L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.inviteCode
                        viewModelInviteCode = viewModel.inviteCode;
                    }
                    updateRegistration(4, viewModelInviteCode);


                    if (viewModelInviteCode != null) {
                        // read viewModel.inviteCode.get()
                        viewModelInviteCodeGet = viewModelInviteCode.get();
                    }
            }
            // When passwordVisible is true the input type is TYPE_CLASS_TEXT (1). When it is
            // false, or the field or view model is null, the type is TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD, which is 1 | 128 = 129 and masks the password.
            if ((dirtyFlags & 0x620L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.passwordVisible
                        viewModelPasswordVisible = viewModel.passwordVisible;
                    }
                    updateRegistration(5, viewModelPasswordVisible);


                    if (viewModelPasswordVisible != null) {
                        // read viewModel.passwordVisible.get()
                        viewModelPasswordVisibleGet = viewModelPasswordVisible.get();
                    }
                if((dirtyFlags & 0x620L) != 0) {
                    if(viewModelPasswordVisibleGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read viewModel.passwordVisible.get() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    viewModelPasswordVisibleInputType = ((viewModelPasswordVisibleGet) ? (android.text.InputType.TYPE_CLASS_TEXT) : (android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
            // passwordToggleText uses slot 6 and bit 0x40 and fills iconTextView's label; a null
            // field leaves the label null.
            if ((dirtyFlags & 0x640L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.passwordToggleText
                        viewModelPasswordToggleText = viewModel.passwordToggleText;
                    }
                    updateRegistration(6, viewModelPasswordToggleText);


                    if (viewModelPasswordToggleText != null) {
                        // read viewModel.passwordToggleText.get()
                        viewModelIconTextViewModelPasswordToggleText = viewModelPasswordToggleText.get();
                    }
            }
            // passwordRequired set to false, or a null view model or field, leaves the default
            // false and hides bottomLayout with GONE; true shows it.
            if ((dirtyFlags & 0x680L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.passwordRequired
                        viewModelPasswordRequired = viewModel.passwordRequired;
                    }
                    updateRegistration(7, viewModelPasswordRequired);


                    if (viewModelPasswordRequired != null) {
                        // read viewModel.passwordRequired.get()
                        viewModelPasswordRequiredGet = viewModelPasswordRequired.get();
                    }
                if((dirtyFlags & 0x680L) != 0) {
                    if(viewModelPasswordRequiredGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.passwordRequired.get() ? View.VISIBLE : View.GONE
                    viewModelPasswordRequiredViewVISIBLEViewGONE = ((viewModelPasswordRequiredGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // areaCode is registered so its changes (bit 0x100) rerun bindCountryValue.
            if ((dirtyFlags & 0x700L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.areaCode
                        viewModelCountryCode = viewModel.areaCode;
                    }
                    updateRegistration(8, viewModelCountryCode);


                    if (viewModelCountryCode != null) {
                        // read viewModel.areaCode.get()
                        viewModelCountryCodeGet = viewModelCountryCode.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x600L) != 0) {
            // Click commands are rebound only when the view model is set or everything is
            // invalidated.
            ViewAdapter.onClickCommand(this.submitButton, viewModelVerifyCommand, false);
            ViewAdapter.onClickCommand(this.countDown, viewModelSendCodeCommand, false);
            this.toolbar.setViewModel(viewModelSelf);
            ViewAdapter.onClickCommand(this.iconTextView, viewModelTogglePasswordCommand, true);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // The ObservableField itself, not its current value, is handed to the adapter.
            com.calvozo.gogonetpas.ui.base.CountryCodeBindingAdapter.bindCountryValue(this.countryCodePicker, viewModelCountryCode);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            if (getBuildSdkInt() >= 3) {
                this.passwordEdit.setInputType(viewModelPasswordVisibleInputType);
            }
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // phoneEdit gets its text before the watcher block, while codeEdit, inviteCodeEdit and
            // passwordEdit get theirs after it. On the first pass those three are therefore filled
            // with their watchers already attached.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneEdit, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The four inverse listeners are attached only when 0x400 is set. After a later
            // setViewModel the same watchers stay in place, because each reads mViewModel at every
            // change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inviteCodeEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inviteCodeAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordAttrChanged);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeEdit, viewModelCodeGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inviteCodeEdit, viewModelInviteCodeGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEdit, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iconTextView, viewModelIconTextViewModelPasswordToggleText);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.bottomLayout.setVisibility(viewModelPasswordRequiredViewVISIBLEViewGONE);
        }
        // Runs the nested toolbar's pending bindings at the end of every pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.smsCode
        flag 1 (0x2L): viewModel.password
        flag 2 (0x4L): viewModel.phone
        flag 3 (0x8L): toolbar
        flag 4 (0x10L): viewModel.inviteCode
        flag 5 (0x20L): viewModel.passwordVisible
        flag 6 (0x40L): viewModel.passwordToggleText
        flag 7 (0x80L): viewModel.passwordRequired
        flag 8 (0x100L): viewModel.areaCode
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): invalidate all
        flag 11 (0x800L): viewModel.passwordRequired.get() is false
        flag 12 (0x1000L): viewModel.passwordRequired.get() is true
        flag 13 (0x2000L): viewModel.passwordVisible.get() is false
        flag 14 (0x4000L): viewModel.passwordVisible.get() is true
    flag mapping end*/
}
