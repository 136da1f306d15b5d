/*
 * Binds the settings screen to a SettingViewModel. Two text views show the view model's
 * versionText and sourceText, hintText and nameTextView run privacyCommand and agreementCommand on
 * click, and an included toolbar layout gets the view model's self reference. Changes are recorded
 * as bits in dirtyFlags and applied later in executeBindings, which also runs the toolbar's own
 * bindings. The toolbar is a child binding, so invalidation, pending-binding checks and the
 * lifecycle owner are all passed on to it.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class SettingFragmentBinding2 extends SettingFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven binding slots; the root at slot 0 includes one layout_toolbar, whose binding lands
        // in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
                new String[]{"layout_toolbar"},
                new int[]{5},
                new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // The iv_right view is found by its id rather than by a tag and lands in slot 6.
        sViewsWithIds.put(R.id.iv_right, 6);
    }

    /**
     * Bit map: 0x1 toolbar binding, 0x2 versionText, 0x4 sourceText, 0x8 the view model, 0x10 full
     * invalidation.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final TextView hintText;

    public SettingFragmentBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private SettingFragmentBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Three observable slots. The id-found image, the toolbar binding and the views at slots 3
        // and 1 go to the superclass, whose fields toolbarLayout, nameTextView and valueTextView
        // are used below.
        super(bindingComponent, view, 3
                , (android.widget.ImageView) bindings[6]
                , (com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.hintText = (TextView) bindings[4];
        this.hintText.setTag(null);
        // The superclass views were also found by tag, so their tags are cleared here like those
        // of the local views.
        this.nameTextView.setTag(null);
        this.valueTextView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        // The included toolbar keeps its own dirty state, so it has to be invalidated separately
        // to redraw fully.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending for this screen as well.
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only settingViewModel is accepted; other ids return false and change nothing.
        if (BR.settingViewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.setting.SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.setting.SettingViewModel ViewModel) {
        this.settingViewModel = ViewModel;
        synchronized (this) {
            // 0x8 re-reads both text fields, both commands and the toolbar view model from the new
            // view model.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.settingViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included toolbar binding uses the same lifecycle owner as this screen.
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is versionText and slot 2 is sourceText, matching the updateRegistration calls
        // below; slot 0 is typed as the toolbar binding.
        switch (localFieldId) {
            case 0:
                return onToolbarChange((com.calvozo.gogonetpas.databinding.LayoutToolbarBinding) object, fieldId);
            case 1:
                return onFieldOneChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onFieldTwoChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChange(LayoutToolbarBinding Toolbar, int fieldId) {
        // A change counts only when reported as BR._all; any other property id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldOneChange(androidx.databinding.ObservableField<java.lang.String> fieldOne, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldTwoChange(androidx.databinding.ObservableField<java.lang.String> fieldTwo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes made during this pass trigger another
            // pass instead of being dropped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> fieldTwo = null;
        java.lang.String valueOne = null;
        BindingCommand helpCommand = null;
        com.calvozo.gogonetpas.ui.setting.SettingViewModel viewModel = this.settingViewModel;
        BindingCommand aboutCommand = null;
        com.calvozo.gogonetpas.ui.base.ToolbarViewModel vmToolbar = null;
        java.lang.String versionFee = null;
        androidx.databinding.ObservableField<java.lang.String> fieldOne = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1a is the versionText bit, the view-model bit or full invalidation. Example: if
            // only sourceText changes, dirtyFlags is 0x4, so this block and the 0x18 block are
            // skipped and only subtitleText is rewritten.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.versionText
                        fieldOne = viewModel.versionText;
                    }
                    // Moves listener slot 1 onto the current view model's versionText, so only
                    // that field's changes set bit 0x2.
                    updateRegistration(1, fieldOne);


                if (fieldOne != null) {
                    // read viewModel.versionText.get()
                    valueOne = fieldOne.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sourceText
                        fieldTwo = viewModel.sourceText;
                    }
                    updateRegistration(2, fieldTwo);


                // The sourceText value is kept in versionFee and shown later in subtitleText.
                if (fieldTwo != null) {
                    // read viewModel.sourceText.get()
                    versionFee = fieldTwo.get();
                }
            }
            // The commands and the toolbar view model have no observable slot, so only a new view
            // model or full invalidation refreshes them.
            if ((dirtyFlags & 0x18L) != 0) {


                if (viewModel != null) {
                    // read viewModel.self
                    vmToolbar = viewModel.self;
                    // read viewModel.privacyCommand (the hint text opens the privacy policy)
                    helpCommand = viewModel.privacyCommand;
                    // read viewModel.agreementCommand (the name text opens the user agreement)
                    aboutCommand = viewModel.agreementCommand;
                }
            }
        }

        if ((dirtyFlags & 0x18L) != 0) {

            // Hands the view model's self reference to the included toolbar binding as its view
            // model.
            this.toolbarLayout.setViewModel(vmToolbar);
            ViewAdapter.onClickCommand(this.hintText, helpCommand, false);
            ViewAdapter.onClickCommand(this.nameTextView, aboutCommand, false);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // With no view model or no field, the text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTextView, valueOne);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, versionFee);
        }
        // Runs the toolbar's pending bindings in this same pass, after its view model has been set
        // above.
        executeBindingsOn(toolbarLayout);
    }
}
