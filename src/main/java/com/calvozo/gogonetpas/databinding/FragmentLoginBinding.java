/*
 * Keeps the login form and a LoginFragmentViewModel in step in both directions: typing writes into
 * the view model's username and password fields, and a field change or a new view model is written
 * back to the views. setViewModel, onFieldChange and invalidateAll record bits in mDirtyFlags and
 * schedule a rebind. executeBindings then takes and clears the bits and updates only the views
 * those bits touch.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragmentViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Binds a LoginFragmentViewModel to fragment_login: username and password are two-way, the login
 * button and the forget-password text run their commands. Dirty bits: 0x1 username, 0x2 password
 * (local field slots 0 and 1), 0x4 view model replaced, 0x8 full invalidation.
 */
public class FragmentLoginBinding extends LoginFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText usernameEditText;
    @NonNull
    private final EditText passwordEditText;
    @NonNull
    private final TextView forgetPasswordText;
    // Two-way bindings: each copies its edit text into the view model's field.
    private InverseBindingListener usernameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg0 = TextViewBindingAdapter.getTextString(usernameEditText);
            LoginFragmentViewModel viewModel = FragmentLoginBinding.this.viewModel;
            if (viewModel != null && viewModel.username != null) {
                viewModel.username.set(callbackArg0);
            }
        }
    };
    /**
     * Same round trip for the password box, through slot 1.
     */
    private InverseBindingListener passwordEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg0 = TextViewBindingAdapter.getTextString(passwordEditText);
            LoginFragmentViewModel viewModel = FragmentLoginBinding.this.viewModel;
            if (viewModel != null && viewModel.password != null) {
                viewModel.password.set(callbackArg0);
            }
        }
    };
    // variables
    private long mDirtyFlags = -1L;

    public FragmentLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the five tagged views into an array indexed by tag: 0 root, 1
        // username, 2 password, 3 forget-password text, 4 login button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots: 0 for username and 1 for password.
        super(bindingComponent, root, 2
            , (Button) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.usernameEditText = (EditText) bindings[1];
        this.usernameEditText.setTag(null);
        this.passwordEditText = (EditText) bindings[2];
        this.passwordEditText.setTag(null);
        this.forgetPasswordText = (TextView) bindings[3];
        this.forgetPasswordText.setTag(null);
        this.loginButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 lies inside every mask in executeBindings, so it
                // alone rebinds all views and also installs the text watchers.
                mDirtyFlags = 0x8L;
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
        if (BR.loginFragmentViewModel == variableId) {
            setViewModel((LoginFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable LoginFragmentViewModel ViewModel) {
        // Bit 0x4 lies inside the 0xc, 0xd and 0xe masks, so a new view model rebinds both
        // commands and both fields but not the watchers. With null, both slots are unregistered
        // and both boxes get null text.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginFragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is username, slot 1 password; only a whole-value change (fieldId 0) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            // Slot 0 sets 0x1 and slot 1 sets 0x2; returning true makes the base class request a
            // rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change that arrives during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginFragmentViewModel viewModel = this.viewModel;
        BindingCommand viewModelLoginCommand = null;
        BindingCommand viewModelForgetPasswordCommand = null;
        String viewModelUsernameGet = null;
        String viewModelPasswordGet = null;

        // Example: after only a username change the flags are 0x1. Since 0x1 & 0xc and 0x1 & 0xe
        // are zero, only the username block runs. After invalidateAll the flags are 0x8, and every
        // block runs.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    viewModelLoginCommand = viewModel.loginCommand;
                    viewModelForgetPasswordCommand = viewModel.forgetPasswordCommand;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> viewModelUsername = viewModel != null ? viewModel.username : null;
                // Re-registering moves the slot-0 listener onto the current view model's field, or
                // drops it when there is none.
                updateRegistration(0, viewModelUsername);
                if (viewModelUsername != null) {
                    viewModelUsernameGet = viewModelUsername.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<String> viewModelPassword = viewModel != null ? viewModel.password : null;
                updateRegistration(1, viewModelPassword);
                if (viewModelPassword != null) {
                    viewModelPasswordGet = viewModelPassword.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // The commands are not observed, so they are re-read only for a new view model or a
            // full pass.
            ViewAdapter.onClickCommand(this.loginButton, viewModelLoginCommand, false);
            ViewAdapter.onClickCommand(this.forgetPasswordText, viewModelForgetPasswordCommand, false);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.usernameEditText, viewModelUsernameGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.passwordEditText, viewModelPasswordGet);
        }
        // The watchers are set once, on the full pass.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.usernameEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, usernameEditTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordEditTextandroidTextAttrChanged);
        }
    }
}
