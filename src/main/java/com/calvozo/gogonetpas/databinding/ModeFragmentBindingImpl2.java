/*
 * Binds one app row: a root LinearLayout, an ImageView showing the item's appIcon and a TextView
 * showing its appName. Setting the item, or a change in either of its two observable fields, ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits under
 * the lock, re-registers listeners on the current item's fields and writes only the views whose
 * bits are set. The bits are 0x1 icon, 0x2 name, 0x4 item and 0x8 full invalidate.
 */
package com.calvozo.gogonetpas.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeAppItem;

public class ModeFragmentBindingImpl2 extends ModeFragmentBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is given, so all three views come from the binding tags that mapBindings
        // resolves into slots 0 to 2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public ModeFragmentBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ModeFragmentBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields give slots 0 and 1, used by updateRegistration for appIcon and appName
        // and decoded again in onFieldChange.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is inside both masks used later (0xd and 0xe), so a full invalidate
                // refreshes the image and the text.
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
        // Any other variable id is refused with false, and the item is left unchanged.
        if (BR.modeAppItemViewModel == variableId) {
            setModeViewModel((ModeAppItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModeViewModel(@Nullable ModeAppItem ModeViewModel) {
        this.modeViewModel = ModeViewModel;
        synchronized(this) {
            // 0x4 is also in both masks, so a new item (or null) makes executeBindings reread both
            // fields and re-point both listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.modeAppItemViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers must match the updateRegistration calls in executeBindings: 0 is
        // appIcon, 1 is appName.
        switch (localFieldId) {
            case 0 :
                return onChangeModeViewModelIconDrawable((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeModeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModeViewModelIconDrawable(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ModeViewModelIconDrawable, int fieldId) {
        // Only a whole-field change (BR._all) marks the icon dirty; any other field id is reported
        // as not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ModeViewModelTitle, int fieldId) {
        // Same rule as for the icon, setting bit 0x2 so that only the text view is rewritten.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed in one locked step, so a change that arrives during
            // binding sets fresh bits and leads to another pass instead of being lost.
            mDirtyFlags = 0;
        }
        Drawable modeViewModelIconDrawableGet = null;
        ObservableField<Drawable> modeViewModelIconDrawable = null;
        String modeViewModelTitleGet = null;
        ModeAppItem modeViewModel = this.modeViewModel;
        ObservableField<String> modeViewModelTitle = null;

        if ((dirtyFlags & 0xfL) != 0) {



            // 0xd is 0x1 | 0x4 | 0x8: icon changed, item replaced or full invalidate.
            if ((dirtyFlags & 0xdL) != 0) {

                if (modeViewModel != null) {
                    // read modeViewModel.appIcon
                    modeViewModelIconDrawable = modeViewModel.appIcon;
                }
                // Registering slot 0 with the current field, or null, drops the listener on the
                // previous item's field, so an old item can no longer mark this row dirty.
                updateRegistration(0, modeViewModelIconDrawable);


                // With no item or no field, the drawable stays null and the image is cleared at
                // the end.
                if (modeViewModelIconDrawable != null) {
                    // read modeViewModel.appIcon.get()
                    modeViewModelIconDrawableGet = modeViewModelIconDrawable.get();
                }
            }
            // 0xe is 0x2 | 0x4 | 0x8: name changed, item replaced or full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {

                if (modeViewModel != null) {
                    // read modeViewModel.appName
                    modeViewModelTitle = modeViewModel.appName;
                }
                updateRegistration(1, modeViewModelTitle);


                if (modeViewModelTitle != null) {
                    // read modeViewModel.appName.get()
                    modeViewModelTitleGet = modeViewModelTitle.get();
                }
            }
        }
        // The same masks decide the writes, so a change in appName alone (flags 0x2) never touches
        // the image.
        if ((dirtyFlags & 0xdL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modeViewModelIconDrawableGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, modeViewModelTitleGet);
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): modeViewModel.appIcon
        flag 1 (0x2L): modeViewModel.appName
        flag 2 (0x4L): modeViewModel
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
