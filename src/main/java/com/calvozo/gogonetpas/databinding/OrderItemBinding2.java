/*
 * Shows one order in a list row by copying seven string fields of an OrderItemViewModel into seven
 * text views. setViewModel, onFieldChange and invalidateAll each set bits in mDirtyFlags and
 * schedule a rebind. executeBindings takes the bits and hands each field to bindText, which
 * re-registers and redraws a view only when its own bit, the view model bit or the full bit is
 * set. Five of the text views come from the base class; the last two are looked up here.
 */
package com.calvozo.gogonetpas.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.order.OrderItemViewModel;

/**
 * Binds an OrderItemViewModel to order_item: seven text views show, in layout order, orderNo,
 * productName, createdAt, beforeExpireDate, afterExpireDate, payType and price. Dirty bits: 0x1 to
 * 0x40 those fields (local field slots 0 to 6, same order), 0x80 view model replaced, 0x100 full
 * invalidation.
 */
public class OrderItemBinding2 extends OrderItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    // variables
    private long mDirtyFlags = -1L;

    public OrderItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight tagged views: index 0 is the root row, and 1 to 7 are the text views in layout
        // order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private OrderItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local field slots, one per observed string field; the slot numbers match the
        // bindText calls in executeBindings.
        super(bindingComponent, root, 7
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        this.fourthText.setTag(null);
        this.fifthText.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is inside the 0x180 mask that bindText tests, so a full pass redraws all
                // seven views.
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
        if (BR.orderItemViewModel == variableId) {
            setViewModel((OrderItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OrderItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 also falls inside 0x180, so a new view model re-registers every slot. With
            // null, every view gets null text and every slot is unregistered.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.orderItemViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 6 are the seven text fields; only a whole-value change (fieldId 0) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 6) {
            return false;
        }
        synchronized(this) {
            // Slot n sets bit 1 << n; for example, price in slot 6 sets 0x40. Returning true makes
            // the base class request a rebind.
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
        OrderItemViewModel viewModel = this.viewModel;
        bindText(dirtyFlags, 0, viewModel != null ? viewModel.orderNo : null, this.firstText);
        bindText(dirtyFlags, 1, viewModel != null ? viewModel.productName : null, this.secondText);
        bindText(dirtyFlags, 2, viewModel != null ? viewModel.createdAt : null, this.thirdText);
        bindText(dirtyFlags, 3, viewModel != null ? viewModel.beforeExpireDate : null, this.fourthText);
        bindText(dirtyFlags, 4, viewModel != null ? viewModel.afterExpireDate : null, this.fifthText);
        bindText(dirtyFlags, 5, viewModel != null ? viewModel.payType : null, this.mboundView6);
        bindText(dirtyFlags, 6, viewModel != null ? viewModel.price : null, this.mboundView7);
    }

    /**
     * Rebinds one text view when its field's bit, the view model bit 0x80 or the full bit 0x100 is
     * set: registers the field in its slot and shows its value.
     */
    private void bindText(long dirtyFlags, int localFieldId, ObservableField<String> field, TextView view) {
        // Example for slot 3 (beforeExpireDate): the mask is 0x180 | 0x8 = 0x188, so flags 0x8,
        // 0x80 or 0x100 redraw the view, while flags 0x10 do not.
        if ((dirtyFlags & (0x180L | (1L << localFieldId))) != 0) {
            updateRegistration(localFieldId, field);
            TextViewBindingAdapter.setText(view, field != null ? field.get() : null);
        }
    }
}
