/*
 * Keeps the user tab in step with a UserFragmentViewModel. Five observable fields drive the name,
 * account, card type and expiry texts and the visibility of the update badge. Thirteen command
 * fields become click handlers on the avatar, the account text, the action button, the content
 * view and nine rows. setViewModel, onFieldChange and invalidateAll record bits in mDirtyFlags and
 * schedule a rebind; executeBindings takes the bits, then re-reads, re-registers and writes only
 * the fields whose masks match.
 */
package com.calvozo.gogonetpas.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.main.user_frg.UserFragmentViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Binds a UserFragmentViewModel to fragment_user2, the "我的" tab: the user's name, account, card
 * type and expiry, an update badge, and one tappable row per command. Dirty bits: 0x1 nickname,
 * 0x2 account, 0x4 cardType, 0x8 expireDateText, 0x10 hasUpdate (local field slots 0 to 4), 0x20
 * view model replaced, 0x40 full invalidation.
 */
public class UserFragmentBinding2 extends UserFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView nicknameText;
    @NonNull
    private final TextView accountText;
    @NonNull
    private final TextView cardTypeText;
    @NonNull
    private final TextView expireDateText;
    @NonNull
    private final LinearLayout orderRow;
    @NonNull
    private final LinearLayout accountRow;
    @NonNull
    private final LinearLayout guideRow;
    @NonNull
    private final LinearLayout serviceRow;
    @NonNull
    private final LinearLayout feedbackRow;
    @NonNull
    private final LinearLayout websiteRow;
    @NonNull
    private final LinearLayout updateRow;
    @NonNull
    private final View updateBadge;
    @NonNull
    private final LinearLayout settingRow;
    @NonNull
    private final LinearLayout doubleTunnelRow;
    // variables
    private long mDirtyFlags = -1L;

    public UserFragmentBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen tagged views indexed by tag: 0 root, 1 avatar, 2 to 5 the four texts, 6 action
        // button, 7 content view, and 8 to 17 the rows, with 15 being the badge.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private UserFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local field slots, numbered as in the updateRegistration calls of executeBindings.
        super(bindingComponent, root, 5
            , (Button) bindings[6]
            , (ImageView) bindings[1]
            , (View) bindings[7]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.avatarImage.setTag(null);
        this.nicknameText = (TextView) bindings[2];
        this.nicknameText.setTag(null);
        this.accountText = (TextView) bindings[3];
        this.accountText.setTag(null);
        this.cardTypeText = (TextView) bindings[4];
        this.cardTypeText.setTag(null);
        this.expireDateText = (TextView) bindings[5];
        this.expireDateText.setTag(null);
        // actionButton and contentView were set by the base constructor from indexes 6 and 7, so
        // only their tags are cleared here.
        this.actionButton.setTag(null);
        this.contentView.setTag(null);
        this.orderRow = (LinearLayout) bindings[8];
        this.orderRow.setTag(null);
        this.accountRow = (LinearLayout) bindings[9];
        this.accountRow.setTag(null);
        this.guideRow = (LinearLayout) bindings[10];
        this.guideRow.setTag(null);
        this.serviceRow = (LinearLayout) bindings[11];
        this.serviceRow.setTag(null);
        this.feedbackRow = (LinearLayout) bindings[12];
        this.feedbackRow.setTag(null);
        this.websiteRow = (LinearLayout) bindings[13];
        this.websiteRow.setTag(null);
        this.updateRow = (LinearLayout) bindings[14];
        this.updateRow.setTag(null);
        this.updateBadge = (View) bindings[15];
        this.updateBadge.setTag(null);
        this.settingRow = (LinearLayout) bindings[16];
        this.settingRow.setTag(null);
        this.doubleTunnelRow = (LinearLayout) bindings[17];
        this.doubleTunnelRow.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is inside every mask of executeBindings, so a full pass rewrites all texts,
                // the badge and all thirteen click handlers.
                mDirtyFlags = 0x40L;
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
        // Returns false for any other id, so a generic caller can tell this layout has no such
        // variable.
        if (BR.userFragmentViewModel == variableId) {
            setViewModel((UserFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable UserFragmentViewModel ViewModel) {
        // Bit 0x20 is also inside every mask, so a new view model redoes everything a full pass
        // does. With null, the texts become null, the badge is GONE and all five slots are
        // unregistered.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.userFragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 are the observed fields; only a whole-value change (fieldId 0) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 4) {
            return false;
        }
        synchronized(this) {
            // Slot n sets bit 1 << n. For example, hasUpdate in slot 4 sets 0x10, which falls only
            // inside the 0x70 mask, so just the badge is redrawn.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets a change that arrives during this
            // pass set fresh bits for a later pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserFragmentViewModel viewModel = mViewModel;
        String viewModelNicknameGet = null;
        String viewModelAccountGet = null;
        String viewModelCardTypeGet = null;
        Spanned viewModelExpireDateTextGet = null;
        // 0 equals View.VISIBLE, but the value is only used after the 0x70 block below has
        // assigned it.
        int viewModelHasUpdateViewVISIBLEViewGONE = 0;

        // Mask 0x61 is the nickname bit 0x1 plus the view model and full bits 0x60, and the four
        // masks after it follow the same pattern for bits 0x2 to 0x10. Example: flags 0x4 after a
        // card type change pass only the 0x64 test.
        if ((dirtyFlags & 0x61L) != 0) {
            ObservableField<String> viewModelNickname = viewModel != null ? viewModel.nickname : null;
            // Re-registering moves the slot-0 listener onto the current view model's field, or
            // drops it when there is none.
            updateRegistration(0, viewModelNickname);
            if (viewModelNickname != null) {
                viewModelNicknameGet = viewModelNickname.get();
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            ObservableField<String> viewModelAccount = viewModel != null ? viewModel.account : null;
            updateRegistration(1, viewModelAccount);
            if (viewModelAccount != null) {
                viewModelAccountGet = viewModelAccount.get();
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {
            ObservableField<String> viewModelCardType = viewModel != null ? viewModel.cardType : null;
            updateRegistration(2, viewModelCardType);
            if (viewModelCardType != null) {
                viewModelCardTypeGet = viewModelCardType.get();
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // Holds styled text, which setText shows with its spans.
            ObservableField<Spanned> viewModelExpireDateText = viewModel != null ? viewModel.expireDateText : null;
            updateRegistration(3, viewModelExpireDateText);
            if (viewModelExpireDateText != null) {
                viewModelExpireDateTextGet = viewModelExpireDateText.get();
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {
            ObservableBoolean viewModelHasUpdate = viewModel != null ? viewModel.hasUpdate : null;
            updateRegistration(4, viewModelHasUpdate);
            // A missing view model or field counts as false, so in that case the badge is hidden.
            boolean viewModelHasUpdateGet = viewModelHasUpdate != null && viewModelHasUpdate.get();
            viewModelHasUpdateViewVISIBLEViewGONE = viewModelHasUpdateGet ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // The commands are plain fields: only a new view model or a full pass re-reads them.
            ViewAdapter.onClickCommand(this.avatarImage, viewModel != null ? viewModel.openAccountCommand : null, false);
            ViewAdapter.onClickCommand(this.accountText, viewModel != null ? viewModel.copyAccountCommand : null, false);
            ViewAdapter.onClickCommand(this.actionButton, viewModel != null ? viewModel.cardCommand : null, false);
            ViewAdapter.onClickCommand(this.contentView, viewModel != null ? viewModel.notifyCommand : null, false);
            ViewAdapter.onClickCommand(this.orderRow, viewModel != null ? viewModel.openOrderCommand : null, false);
            ViewAdapter.onClickCommand(this.accountRow, viewModel != null ? viewModel.accountCommand : null, false);
            ViewAdapter.onClickCommand(this.guideRow, viewModel != null ? viewModel.openGuideCommand : null, false);
            ViewAdapter.onClickCommand(this.serviceRow, viewModel != null ? viewModel.serviceCommand : null, false);
            ViewAdapter.onClickCommand(this.feedbackRow, viewModel != null ? viewModel.feedbackCommand : null, false);
            ViewAdapter.onClickCommand(this.websiteRow, viewModel != null ? viewModel.openWebsiteCommand : null, false);
            ViewAdapter.onClickCommand(this.updateRow, viewModel != null ? viewModel.checkUpdateCommand : null, false);
            ViewAdapter.onClickCommand(this.settingRow, viewModel != null ? viewModel.openSettingCommand : null, false);
            ViewAdapter.onClickCommand(this.doubleTunnelRow, viewModel != null ? viewModel.clearTunnelTokenCommand : null, false);
        }
        // Texts are written after all fields have been read and registered. Each setText runs
        // under the same mask as its read, so it never writes a local that was left unread.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.nicknameText, viewModelNicknameGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.accountText, viewModelAccountGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.cardTypeText, viewModelCardTypeGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.expireDateText, viewModelExpireDateTextGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // VISIBLE shows the badge when hasUpdate is true, while GONE also frees the space it
            // would take.
            this.updateBadge.setVisibility(viewModelHasUpdateViewVISIBLEViewGONE);
        }
    }
}
