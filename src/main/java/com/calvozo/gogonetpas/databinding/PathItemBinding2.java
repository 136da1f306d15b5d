/*
 * Binds one PathGroupViewModel to a card layout. The group name, description and icon go into text
 * and image views, the expanded flag decides which of two images shows, a click on the inner
 * LinearLayout runs the fold command, and the visible child items feed a RecyclerView. Changes
 * arrive in two ways: setViewModel sets bit 0x20, and each of the five observables registered in
 * executeBindings reports through onFieldChange to a handler that sets its own bit. Bits collect
 * in dirtyFlags, and executeBindings takes and clears them in one step, then rewrites only the
 * views whose bits were set.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.path.PathGroupViewModel;
import com.calvozo.gogonetpas.ui.path.PathItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class PathItemBinding2 extends PathItemBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sparseIntArray = null;
    @NonNull
    private final CardView cardView;
    /**
     * Bit set of pending updates. After construction, every access happens inside
     * synchronized(this), so a bit set while executeBindings runs lands in the fresh value instead
     * of being wiped.
     */
    private long dirtyFlags;
    @NonNull
    private final ImageView avatar;
    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    private final ImageView badge;
    @NonNull
    private final ImageView indicator;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView title;

    public PathItemBinding2(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View view) {
        // The 8 is the number of view slots mapBindings fills; the private constructor reads them
        // from bindings[0] through bindings[7].
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8,
                includedLayouts, sparseIntArray));
    }
    /**
     * Only fieldId 0 from the icon observable counts: it marks bit 0x4 and returns true to report
     * the change. Any other id returns false and leaves the flags alone.
     */
    private boolean onIconChanged(ObservableField<Drawable> model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the group name: fieldId 0 sets bit 0x1, and other ids are ignored.
     */
    private boolean onTitleChanged(ObservableField<String> model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A new view model sets bit 0x20. Every mask tested in executeBindings except the lone 0x40
     * test contains it, so the next pass rereads all fields from the new object and re-registers
     * its observables.
     */
    @Override
    public void setViewModel(@Nullable PathGroupViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.pathGroupItemViewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under one lock, so a change flagged after this point
        // survives for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        boolean viewModelVisibleGet = false;
        java.lang.String javaLangStringViewModelSubtitleGet = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;
        int viewModelVisibleViewGONEViewVISIBLE = 0;
        BindingCommand viewModelFoldCommand = null;
        int viewModelVisibleViewVISIBLEViewGONE = 0;
        com.calvozo.gogonetpas.ui.path.PathGroupViewModel viewModel = this.viewModel;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        androidx.databinding.ObservableList<com.calvozo.gogonetpas.ui.path.PathItemViewModel> viewModelItems = null;

        // Each later mask is a subset of 0x7f, so with none of bits 0–6 set the pass writes
        // nothing.
        if ((dirtyFlags & 0x7fL) != 0) {

            // Each mask is its field's own bit plus 0x20 (new view model) and 0x40 (full
            // invalidation). For example, 0x61 = 0x1 | 0x20 | 0x40, so the name is reread when it
            // changes, when the view model is replaced, or after invalidateAll.
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<String> viewModelTitleField = null;
                if (viewModel != null) {
                    viewModelTitleField = viewModel.groupName;
                }
                // Registration slot 0 routes changes to onTitleChanged through onFieldChange. With
                // a null view model, null is registered and null is later passed as the title.
                updateRegistration(0, viewModelTitleField);
                if (viewModelTitleField != null) {
                    viewModelTitle = viewModelTitleField.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<String> viewModelSubtitle = null;
                if (viewModel != null) {
                    viewModelSubtitle = viewModel.groupDescription;
                }
                // Slot 1 routes description changes to onSubtitleChanged. The text goes into
                // subtitleView, the view handed to the base constructor.
                updateRegistration(1, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    javaLangStringViewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<Drawable> viewModelIcon = null;
                if (viewModel != null) {
                    viewModelIcon = viewModel.groupIcon;
                }
                // Slot 2 routes icon changes to onIconChanged.
                updateRegistration(2, viewModelIcon);
                if (viewModelIcon != null) {
                    viewModelIconGet = viewModelIcon.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableBoolean viewModelVisible = null;
                if (viewModel != null) {
                    viewModelVisible = viewModel.isExpanded;
                }
                // Slot 3 routes expanded-state changes to onVisibleChanged. A null view model or
                // observable leaves viewModelVisibleGet false, which counts as collapsed.
                updateRegistration(3, viewModelVisible);
                if (viewModelVisible != null) {
                    viewModelVisibleGet = viewModelVisible.get();
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModelVisibleGet) {
                        dirtyFlags |= 0x100L | 0x400L;
                    } else {
                        dirtyFlags |= 0x80L | 0x200L;
                    }
                }
                // Expanded gives the badge VISIBLE and the indicator GONE, collapsed gives the
                // reverse, so exactly one of the two images shows.
                viewModelVisibleViewVISIBLEViewGONE = viewModelVisibleGet ? View.VISIBLE : View.GONE;
                viewModelVisibleViewGONEViewVISIBLE = viewModelVisibleGet ? View.GONE : View.VISIBLE;
            }
            // The fold command has no observable of its own, so it is reread only on a new view
            // model or a full invalidation (mask 0x60).
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel != null) {
                    viewModelFoldCommand = viewModel.foldCommand;
                }
            }
            // Only the item list is registered (slot 4). The ItemBinding is read alongside it, but
            // a change to the ItemBinding alone raises no bit.
            if ((dirtyFlags & 0x70L) != 0) {
                if (viewModel != null) {
                    viewModelItemBinding = viewModel.itemBinding;
                    viewModelItems = viewModel.visibleItems;
                }
                updateRegistration(4, viewModelItems);
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, javaLangStringViewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            ViewAdapter.onClickCommand(this.container, viewModelFoldCommand, ViewDataBinding.safeUnbox(Boolean.TRUE));
        }
        if ((dirtyFlags & 0x64L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.avatar, viewModelIconGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.badge.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
            this.indicator.setVisibility(viewModelVisibleViewGONEViewVISIBLE);
        }
        // Bit 0x40 is set only by invalidateAll. The LinearLayoutManager is therefore created once
        // per full invalidation, and swapping the view model keeps the existing one.
        if ((dirtyFlags & 0x40L) != 0) {
            this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.recyclerView.getContext()));
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Hands the item layout and the list to the binding-collection adapter, passing null
            // for the remaining four arguments.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, viewModelItemBinding, viewModelItems, null, null, null, null);
        }
    }

    /**
     * True while any bit is waiting, including right after construction.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs: the single bit 0x40 replaces whatever was pending. Because every
     * field mask contains 0x40, it still forces a full rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Local field ids are the slots given to updateRegistration in executeBindings: 0 name, 1
     * description, 2 icon, 3 expanded, 4 item list. An unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onIconChanged((ObservableField<Drawable>) object, fieldId);
            case 3 :
                return onVisibleChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onItemsChanged((ObservableList<com.calvozo.gogonetpas.ui.path.PathItemViewModel>) object, fieldId);
        }
        return false;
    }

    /**
     * Accepts only the pathGroupItemViewModel variable. Any other id returns false without
     * touching state.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pathGroupItemViewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.path.PathGroupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Takes views by fixed slot index: bindings[4] is passed to the base constructor, and slots
     * 0–3 and 5–7 go to this class's fields. dirtyFlags starts as all ones, but the invalidateAll
     * call at the end narrows it to 0x40.
     */
    private PathItemBinding2(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        super(bindingComponent, root, 5
                , (android.widget.TextView) bindings[4]
                );
        this.dirtyFlags = 0xffffffffffffffffL;
        this.subtitleView.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[1];
        this.container.setTag(null);
        this.avatar = (android.widget.ImageView) bindings[2];
        this.avatar.setTag(null);
        this.title = (android.widget.TextView) bindings[3];
        this.title.setTag(null);
        this.badge = (android.widget.ImageView) bindings[5];
        this.badge.setTag(null);
        this.indicator = (android.widget.ImageView) bindings[6];
        this.indicator.setTag(null);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[7];
        this.recyclerView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }
    /**
     * fieldId 0 sets bit 0x2 for the description; other ids are ignored.
     */
    private boolean onSubtitleChanged(ObservableField<String> viewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x8, which drives both image visibilities on the next pass.
     */
    private boolean onVisibleChanged(ObservableBoolean viewModelVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x10, which makes the next pass call setAdapter again with the current
     * list.
     */
    private boolean onItemsChanged(ObservableList<com.calvozo.gogonetpas.ui.path.PathItemViewModel> viewModelItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.groupName
        flag 1 (0x2L): viewModel.groupDescription
        flag 2 (0x4L): viewModel.groupIcon
        flag 3 (0x8L): viewModel.isExpanded
        flag 4 (0x10L): viewModel.visibleItems
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flags 7-10 (0x80L-0x400L): branches of viewModel.isExpanded
    flag mapping end*/
}
