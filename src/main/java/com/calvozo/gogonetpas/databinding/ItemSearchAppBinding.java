/*
 * Binds one search-app list row to a SearchAppItem: the app icon, the app name, and an action
 * button whose background, label and click command all come from the item. Setters and
 * observable-field callbacks only set bits in dirtyFlags and request a rebind. executeBindings
 * later takes a snapshot of those bits, clears them and refreshes just the views whose bits are
 * set. Each of the item's four ObservableFields is watched through a numbered listener slot, and
 * that slot number is the bit position its change handler sets.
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
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.main.mode_frg.search_app.SearchAppItem;
import com.calvozo.gogonetpas.widget.IconTextView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ItemSearchAppBinding extends SearchAppBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit map: 0x1 actionIcon, 0x2 appName, 0x4 appIcon, 0x8 actionText, 0x10 the view model
     * itself, 0x20 full invalidation. Starting at -1 marks every bit dirty until the constructor's
     * invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView iconImage;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final IconTextView btnAction;

    public ItemSearchAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Four binding slots: index 0 is the root row and 1 to 3 are the icon, title and button.
        // With no includes and no id-only views, all four are found by tag.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private ItemSearchAppBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 4);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each view's lookup tag is cleared once its reference is kept in a field.
        this.rootLayout.setTag(null);
        this.iconImage = (ImageView) bindings[1];
        this.iconImage.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.btnAction = (IconTextView) bindings[3];
        this.btnAction.setTag(null);
        setRootTag(view);
        // Forces the first pass to fill every view, even before a view model is set; with no item
        // the views get null text and drawables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed: 0x20 falls inside every mask tested in executeBindings,
            // so the next pass re-reads all fields and rewrites all views whatever other bits were
            // set.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the setters and change handlers use, so a bit set on
            // another thread is seen here.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the appSearchItemViewModel variable is accepted; any other id returns false and
        // leaves the binding unchanged.
        if (BR.appSearchItemViewModel == variableId) {
            setViewModel((SearchAppItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable SearchAppItem ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x10 makes the next pass re-read every field from the new item and move each
            // listener slot onto that item's fields.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.appSearchItemViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings, so case
        // 0 is actionIcon, 1 appName, 2 appIcon and 3 actionText; unknown slots report no change.
        switch (localFieldId) {
            case 0:
                return onBackgroundChange((ObservableField<Drawable>) object, fieldId);
            case 1:
                return onTitleChange((ObservableField<String>) object, fieldId);
            case 2:
                return onIconChange((ObservableField<Drawable>) object, fieldId);
            case 3:
                return onActionChange((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onBackgroundChange(ObservableField<Drawable> blackgroundDrawable, int fieldId) {
        // ObservableField.set notifies with BR._all, so only that id marks the field dirty;
        // returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChange(ObservableField<String> title, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onIconChange(ObservableField<Drawable> iconDrawable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onActionChange(ObservableField<String> action, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change arriving during this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelTitle = null;
        String viewModelAction = null;
        BindingCommand viewModelTextBinding = null;
        Drawable viewModelBlackgroundDrawable = null;
        SearchAppItem viewModel = this.viewModel;
        Drawable viewModelIconDrawable = null;
        ObservableField<Drawable> backgroundField = null;
        ObservableField<String> titleField = null;
        ObservableField<Drawable> iconField = null;
        ObservableField<String> actionField = null;

        // 0x7f covers every bit; when none is set the read phase is skipped, and so is every view
        // update below, since their masks lie inside it.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x31 is the actionIcon bit, the view-model bit or full invalidation. Example: after
            // only actionText changes, dirtyFlags is 0x8, so this block and the next two are
            // skipped and only the button label is rewritten.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.actionIcon
                        backgroundField = viewModel.actionIcon;
                    }
                    // Moves listener slot 0 onto the current item's actionIcon, so the field of a
                    // replaced item stops reaching this binding.
                    updateRegistration(0, backgroundField);


                // With no item or no field, the drawable stays null and the button background is
                // cleared below.
                if (backgroundField != null) {
                    // read viewModel.actionIcon.get()
                    viewModelBlackgroundDrawable = backgroundField.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appName
                        titleField = viewModel.appName;
                    }
                    updateRegistration(1, titleField);


                if (titleField != null) {
                    // read viewModel.appName.get()
                    viewModelTitle = titleField.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appIcon
                        iconField = viewModel.appIcon;
                    }
                    updateRegistration(2, iconField);


                if (iconField != null) {
                    // read viewModel.appIcon.get()
                    viewModelIconDrawable = iconField.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.actionText
                        actionField = viewModel.actionText;
                    }
                    updateRegistration(3, actionField);


                if (actionField != null) {
                    // read viewModel.actionText.get()
                    viewModelAction = actionField.get();
                }
            }
            // The click command has no observable slot, so only a new item or full invalidation
            // re-reads it.
            if ((dirtyFlags & 0x30L) != 0) {


                if (viewModel != null) {
                    // read viewModel.toggleCommand
                    viewModelTextBinding = viewModel.toggleCommand;
                }
            }
        }
        // Views are written after all reads, and each uses the same mask as its read block, so a
        // view is touched only when the value it shows may have changed.
        if ((dirtyFlags & 0x34L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconImage, viewModelIconDrawable);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            ViewBindingAdapter.setBackground(this.btnAction, viewModelBlackgroundDrawable);
        }
        // The same button gets its background above, this label and the click command below, each
        // under its own mask.
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.btnAction, viewModelAction);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            ViewAdapter.onClickCommand(this.btnAction, viewModelTextBinding, false);
        }
    }
}
