/*
 * Keeps the logout screen's views in step with a LogoutViewModel and the included toolbar binding.
 * Each observable the view model exposes is registered under a local id from 0 to 8. A change to
 * one of them, or a new view model, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then reads the view model, works out the texts, colours, drawables, visibility
 * and click commands, and applies only the groups whose bits are set. Edits in the code input flow
 * back to the view model through inverseTextListener, so the screen and the model hold the same
 * verification code.
 */
package com.calvozo.gogonetpas.databinding;

import android.graphics.drawable.Drawable;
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
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.main.user_frg.LogoutViewModel;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class FragmentLogoutBinding extends LogoutFragmentBinding {

    /**
     * Describes the one included layout; the static block fills it before any instance is built.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Left null, so the view lookup relies on the include table and the binding indices alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout layoutGroup;
    @NonNull
    private final Button btnToolbarAction;
    @NonNull
    private final TextView tvTitle;
    @NonNull
    private final TextView tvFlagStatus;
    @NonNull
    private final TextView tvAccountStatus;
    @NonNull
    private final TextView tvFlagOption;
    @NonNull
    private final TextView tvHint;
    @NonNull
    private final TextView tvOptionToggle;
    @NonNull
    private final Button btnApply;
    @NonNull
    private final LinearLayout layoutCountdown;
    // Two-way binding: writes the edited code text back into the view model.
    private InverseBindingListener inverseTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(codeEditText);
            LogoutViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> verifyCode = viewModel.verifyCode;
                if (verifyCode != null) {
                    verifyCode.set(text);
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x400 before
     * the first bind.
     */
    private long mDirtyFlags = -1L;

    static {
        // Fourteen slots in the bindings array: indices 0 to 12 are views and index 13 holds the
        // included toolbar binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Registers the toolbar layout as an include inside root view 0, stored at bindings index
        // 13.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{13}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = null;
    }

    public FragmentLogoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View
            root) {
        // Collects the views and the included binding into a 14-element array that the private
        // constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14,
                sIncludes, sViewsWithIds));
    }

    private FragmentLogoutBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // The 9 is the number of local observable ids, 0 to 8, which matches the cases handled in
        // onFieldChange.
        super(bindingComponent, root, 9
                , (CalvozoCountDown) bindings[11]
                , (EditText) bindings[10]
                , (LayoutToolbarBinding) bindings[13]
        );
        // Clears the binding tags used to locate the views, so later lookups do not see them.
        this.countDownView.setTag(null);
        this.codeEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutGroup = (LinearLayout) bindings[1];
        this.layoutGroup.setTag(null);
        this.btnToolbarAction = (Button) bindings[12];
        this.btnToolbarAction.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.tvFlagStatus = (TextView) bindings[3];
        this.tvFlagStatus.setTag(null);
        this.tvAccountStatus = (TextView) bindings[4];
        this.tvAccountStatus.setTag(null);
        this.tvFlagOption = (TextView) bindings[5];
        this.tvFlagOption.setTag(null);
        this.tvHint = (TextView) bindings[6];
        this.tvHint.setTag(null);
        this.tvOptionToggle = (TextView) bindings[7];
        this.tvOptionToggle.setTag(null);
        this.btnApply = (Button) bindings[8];
        this.btnApply.setTag(null);
        this.layoutCountdown = (LinearLayout) bindings[9];
        this.layoutCountdown.setTag(null);
        // Tags the root so the binding can be found again from its view.
        setRootTag(root);
        // Schedules the first full bind; without it no view would get values until a field
        // changed.
        invalidateAll();
    }

    /**
     * Handles local id 0, which executeBindings registers on itemTwoChecked, and marks bit 0x1 for
     * the 0x601 block.
     */
    private boolean onChangeFlagZero(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 2, which executeBindings registers on verifyCode, and marks bit 0x4 for the
     * 0x604 blocks.
     */
    private boolean onChangeAccountName(ObservableField<String> accountName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 4, which onFieldChange casts to the toolbar binding, and marks bit 0x10.
     */
    private boolean onChangeToolbar(LayoutToolbarBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 5, which executeBindings registers on accountName, and marks bit 0x20 for
     * the title text block.
     */
    private boolean onChangeTipText(ObservableField<String> tipText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 6, registered on itemOneChecked, and marks bit 0x40 for the 0x640 blocks.
     */
    private boolean onChangeFlagSix(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 8, registered on checkedCount, and marks bit 0x100 for the apply button
     * block.
     */
    private boolean onChangeCountdown(ObservableField<Integer> countdown, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 7, registered on itemThreeChecked, and marks bit 0x80 for the 0x680 blocks.
     */
    private boolean onChangeFlagSeven(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 3, registered on verifyStep, and marks bit 0x8 for the visibility block.
     */
    private boolean onChangeFlagThree(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local id 1, registered on itemFourChecked, and marks bit 0x2 for the 0x602 blocks.
     */
    private boolean onChangeFlagOne(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 is part of every block mask in executeBindings, since each includes 0x600, so a
     * new view model, or null, re-reads every field and rebinds all commands.
     */
    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.user_frg.LogoutViewModel
                                     viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 512L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // viewModel is the only variable this binding accepts; any other id returns false so the
        // caller can report it as unknown.
        if (BR.viewModel == variableId) {
            setViewModel((LogoutViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means this binding still has work, whatever the included toolbar
            // reports.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, because executeBindings runs it at the
        // end of each pass.
        return this.toolbarBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs in the bit. That is enough because 0x400 falls within
            // every block mask, and it is the only bit that attaches the text watcher.
            mDirtyFlags = 0x400L;
        }
        // The toolbar is invalidated too, so both bindings start again from scratch.
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included toolbar observes with the same lifecycle as this screen.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id says which observable changed. Ids must match the numbers passed to
        // updateRegistration in executeBindings, or a change would mark the wrong group.
        switch (localFieldId) {
            case 0:
                return onChangeFlagZero((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeFlagOne((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeAccountName((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeFlagThree((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeToolbar((LayoutToolbarBinding) object, fieldId);
            case 5:
                return onChangeTipText((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeFlagSix((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeFlagSeven((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeCountdown((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change that arrives during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one view model even if setViewModel runs meanwhile.
        LogoutViewModel viewModel = mViewModel;
        ToolbarViewModel viewModelToolbarViewModel = null;
        BindingCommand viewModelSendCodeCommand = null;
        BindingCommand viewModelNoticeClickCommand = null;
        BindingCommand viewModelApplyCommand = null;
        BindingCommand viewModelConfirmCommand = null;
        BindingCommand viewModelItemOneClickCommand = null;
        BindingCommand viewModelItemTwoClickCommand = null;
        BindingCommand viewModelItemThreeClickCommand = null;
        BindingCommand viewModelItemFourClickCommand = null;
        Drawable itemOneBackground = null;
        int itemOneTextColor = 0;
        Drawable itemTwoBackground = null;
        int itemTwoTextColor = 0;
        Drawable itemThreeBackground = null;
        int itemThreeTextColor = 0;
        Drawable itemFourBackground = null;
        int itemFourTextColor = 0;
        String verifyCodeText = null;
        int checkLayoutVisibility = 0;
        int verifyLayoutVisibility = 0;
        String accountText = null;
        boolean applyClickable = false;
        Drawable applyBackground = null;
        int applyTextColor = 0;
        String applyText = null;

        // 0x7ef covers every bit tested by the value blocks below. If none is set, all locals keep
        // their defaults and only the apply blocks that match run.
        if ((dirtyFlags & 0x7efL) != 0) {
            // Commands and the toolbar view model are plain fields, so they are re-read only when
            // the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x600L) != 0 && viewModel != null) {
                viewModelSendCodeCommand = viewModel.sendCodeCommand;
                viewModelNoticeClickCommand = viewModel.noticeClickCommand;
                viewModelToolbarViewModel = viewModel.self;
                viewModelApplyCommand = viewModel.applyCommand;
                viewModelItemThreeClickCommand = viewModel.itemThreeClickCommand;
                viewModelItemOneClickCommand = viewModel.itemOneClickCommand;
                viewModelConfirmCommand = viewModel.confirmCommand;
                viewModelItemFourClickCommand = viewModel.itemFourClickCommand;
                viewModelItemTwoClickCommand = viewModel.itemTwoClickCommand;
            }
            // updateRegistration moves the id 0 listener onto whichever itemTwoChecked the current
            // view model holds, so later toggles call onFieldChange with id 0.
            if ((dirtyFlags & 0x601L) != 0) {
                ObservableBoolean viewModelItemTwoChecked = (viewModel != null) ? viewModel.itemTwoChecked : null;
                updateRegistration(0, viewModelItemTwoChecked);
                // A missing view model or field counts as unchecked.
                boolean itemTwoChecked = viewModelItemTwoChecked != null && viewModelItemTwoChecked.get();
                if (itemTwoChecked) {
                    dirtyFlags |= 0x4000000L | 0x400000000L;
                } else {
                    dirtyFlags |= 0x2000000L | 0x200000000L;
                }
                // The checked flag picks both the drawable and the text colour, so the background
                // and text always switch together.
                itemTwoBackground = ViewDataBinding.getDrawableFromResource(this.tvAccountStatus,
                        itemTwoChecked ? R.drawable.logout_item_checked : R.drawable.logout_item_unchecked);
                itemTwoTextColor = ViewDataBinding.getColorFromResource(this.tvAccountStatus,
                        itemTwoChecked ? R.color.logout_item_checked : R.color.logout_item_unchecked);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableBoolean viewModelItemFourChecked = (viewModel != null) ? viewModel.itemFourChecked : null;
                updateRegistration(1, viewModelItemFourChecked);
                boolean itemFourChecked = viewModelItemFourChecked != null && viewModelItemFourChecked.get();
                if (itemFourChecked) {
                    dirtyFlags |= 0x100000000L | 0x1000000000L;
                } else {
                    dirtyFlags |= 0x80000000L | 0x800000000L;
                }
                itemFourBackground = ViewDataBinding.getDrawableFromResource(this.tvOptionToggle,
                        itemFourChecked ? R.drawable.logout_item_checked : R.drawable.logout_item_unchecked);
                itemFourTextColor = ViewDataBinding.getColorFromResource(this.tvOptionToggle,
                        itemFourChecked ? R.color.logout_item_checked : R.color.logout_item_unchecked);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                // With no view model or no verifyCode field, verifyCodeText stays null and the
                // input is set from null.
                ObservableField<String> viewModelVerifyCode = (viewModel != null) ? viewModel.verifyCode : null;
                updateRegistration(2, viewModelVerifyCode);
                if (viewModelVerifyCode != null) {
                    verifyCodeText = viewModelVerifyCode.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableBoolean viewModelVerifyStep = (viewModel != null) ? viewModel.verifyStep : null;
                updateRegistration(3, viewModelVerifyStep);
                // A null flag is read as false, which shows the check list and hides the code
                // input.
                boolean verifyStep = viewModelVerifyStep != null && viewModelVerifyStep.get();
                if (verifyStep) {
                    dirtyFlags |= 0x10000L | 0x1000000L;
                } else {
                    dirtyFlags |= 0x8000L | 0x800000L;
                }
                // The check list and the code input are shown one at a time.
                checkLayoutVisibility = verifyStep ? View.GONE : View.VISIBLE;
                verifyLayoutVisibility = verifyStep ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableField viewModelAccountName = (viewModel != null) ? viewModel.accountName : null;
                updateRegistration(5, viewModelAccountName);
                // The account name sits between a fixed prefix and suffix. A missing field or a
                // null value appears as the text "null".
                accountText = "\u6ce8\u9500\u540e,\u60a8\u7684\u8d26\u53f7 "
                        + (viewModelAccountName != null ? (String) viewModelAccountName.get() : null)
                        + " \u5c06:";
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableBoolean viewModelItemOneChecked = (viewModel != null) ? viewModel.itemOneChecked : null;
                updateRegistration(6, viewModelItemOneChecked);
                boolean itemOneChecked = viewModelItemOneChecked != null && viewModelItemOneChecked.get();
                if (itemOneChecked) {
                    dirtyFlags |= 0x400000L | 0x10000000L;
                } else {
                    dirtyFlags |= 0x200000L | 0x8000000L;
                }
                itemOneTextColor = ViewDataBinding.getColorFromResource(this.tvFlagStatus,
                        itemOneChecked ? R.color.logout_item_checked : R.color.logout_item_unchecked);
                itemOneBackground = ViewDataBinding.getDrawableFromResource(this.tvFlagStatus,
                        itemOneChecked ? R.drawable.logout_item_checked : R.drawable.logout_item_unchecked);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableBoolean viewModelItemThreeChecked = (viewModel != null) ? viewModel.itemThreeChecked : null;
                updateRegistration(7, viewModelItemThreeChecked);
                boolean itemThreeChecked = viewModelItemThreeChecked != null && viewModelItemThreeChecked.get();
                if (itemThreeChecked) {
                    dirtyFlags |= 0x40000L | 0x100000L;
                } else {
                    dirtyFlags |= 0x20000L | 0x80000L;
                }
                itemThreeBackground = ViewDataBinding.getDrawableFromResource(this.tvFlagOption,
                        itemThreeChecked ? R.drawable.logout_item_checked : R.drawable.logout_item_unchecked);
                itemThreeTextColor = ViewDataBinding.getColorFromResource(this.tvFlagOption,
                        itemThreeChecked ? R.color.logout_item_checked : R.color.logout_item_unchecked);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                // Example: checkedCount holding 3 gives the text prefix + "3/4" + suffix,
                // applyClickable false and notAllChecked true; holding 4 gives "4/4" and a
                // clickable button.
                ObservableField<Integer> viewModelCheckedCount = (viewModel != null) ? viewModel.checkedCount : null;
                updateRegistration(8, viewModelCheckedCount);
                Integer checkedCount = (viewModelCheckedCount != null) ? viewModelCheckedCount.get() : null;
                String applyTextPrefix = "\u7533\u8bf7\u6ce8\u9500\uff08" + checkedCount;
                // safeUnbox turns a null count into 0, so the button stays unclickable, while the
                // label built just above shows "null".
                int checkedCountValue = ViewDataBinding.safeUnbox(checkedCount);
                applyText = applyTextPrefix + "/4\uff09";
                // Applying is only possible once all four items are checked.
                applyClickable = checkedCountValue == 4;
                boolean notAllChecked = checkedCountValue != 4;
                dirtyFlags |= applyClickable ? 0x1000L : 0x800L;
                if (notAllChecked) {
                    dirtyFlags |= 0x4000L | 0x40000000L;
                } else {
                    dirtyFlags |= 0x2000L | 0x20000000L;
                }
                // While fewer than four items are checked the button uses the checked colour and
                // drawable; at exactly four it uses the unchecked ones.
                applyTextColor = ViewDataBinding.getColorFromResource(this.btnApply,
                        notAllChecked ? R.color.logout_item_checked : R.color.logout_item_unchecked);
                applyBackground = ViewDataBinding.getDrawableFromResource(this.btnApply,
                        notAllChecked ? R.drawable.logout_item_checked : R.drawable.logout_item_unchecked);
            }
        }

        // Each click command goes to its view. The toolbar receives the view model's self field as
        // its own view model.
        if ((dirtyFlags & 0x600L) != 0) {
            ViewAdapter.onClickCommand(this.countDownView, viewModelSendCodeCommand, false);
            this.toolbarBinding.setViewModel(viewModelToolbarViewModel);
            ViewAdapter.onClickCommand(this.btnToolbarAction, viewModelConfirmCommand, false);
            ViewAdapter.onClickCommand(this.tvFlagStatus, viewModelItemOneClickCommand, false);
            ViewAdapter.onClickCommand(this.tvAccountStatus, viewModelItemTwoClickCommand, false);
            ViewAdapter.onClickCommand(this.tvFlagOption, viewModelItemThreeClickCommand, false);
            ViewAdapter.onClickCommand(this.tvHint, viewModelNoticeClickCommand, false);
            ViewAdapter.onClickCommand(this.tvOptionToggle, viewModelItemFourClickCommand, false);
            ViewAdapter.onClickCommand(this.btnApply, viewModelApplyCommand, false);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // Pushes the model's code into the input. User edits travel the other way through
            // inverseTextListener.
            TextViewBindingAdapter.setText(this.codeEditText, verifyCodeText);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Attached only when everything is invalidated, so it is not stacked again each time
            // the view model changes.
            TextViewBindingAdapter.setTextWatcher(this.codeEditText, null, null, null, inverseTextListener);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // Uses the pair worked out from verifyStep, so exactly one of the two layouts is
            // visible.
            this.layoutGroup.setVisibility(checkLayoutVisibility);
            this.layoutCountdown.setVisibility(verifyLayoutVisibility);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // The title text depends on the accountName field, registered under local id 5.
            TextViewBindingAdapter.setText(this.tvTitle, accountText);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // Item one, registered under local id 6, styles tvFlagStatus.
            ViewBindingAdapter.setBackground(this.tvFlagStatus, itemOneBackground);
            this.tvFlagStatus.setTextColor(itemOneTextColor);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // Item two, registered under local id 0, styles tvAccountStatus.
            ViewBindingAdapter.setBackground(this.tvAccountStatus, itemTwoBackground);
            this.tvAccountStatus.setTextColor(itemTwoTextColor);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            // Item three, registered under local id 7, styles tvFlagOption.
            ViewBindingAdapter.setBackground(this.tvFlagOption, itemThreeBackground);
            this.tvFlagOption.setTextColor(itemThreeTextColor);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // Item four, registered under local id 1, styles tvOptionToggle.
            ViewBindingAdapter.setBackground(this.tvOptionToggle, itemFourBackground);
            this.tvOptionToggle.setTextColor(itemFourTextColor);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // Clickable only when the count is exactly 4; background, colour and label are updated
            // in the same pass.
            this.btnApply.setClickable(applyClickable);
            ViewBindingAdapter.setBackground(this.btnApply, applyBackground);
            this.btnApply.setTextColor(applyTextColor);
            TextViewBindingAdapter.setText(this.btnApply, applyText);
        }
        // Runs the included toolbar's pending bindings on every pass, after it has received its
        // view model above.
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }
}
