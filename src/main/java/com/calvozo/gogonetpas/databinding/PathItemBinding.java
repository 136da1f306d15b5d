/*
 * Binds one path row to a PathItemViewModel. Setting the model, or a change in one of its six
 * observables, sets a bit in mDirtyFlags and requests a rebind. executeBindings then reads only
 * the changed values and writes them to the row's views. Bits are 0x1 loadColor, 0x2 isSelected,
 * 0x4 signalIcon, 0x8 loadHint, 0x10 pathName, 0x20 parentLoading, 0x40 new model and 0x80 full
 * invalidation, and observable slot n uses bit 1<<n. Text that changes in the subtitle view flows
 * back into loadHint through textChangeListener.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.ui.path.PathItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class PathItemBinding extends PathBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x80, which
     * still selects every group in executeBindings because every mask tested there contains 0x80.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout rootLayout2;
    @NonNull
    private final android.widget.ImageView imageView;
    @NonNull
    private final android.widget.ProgressBar progressBar2;
    @NonNull
    private final android.widget.RadioButton radioButton;
    public PathItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects eight views from root into an array, whose indices the private
        // constructor casts to concrete view types.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PathItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local field slots, matching onFieldChange cases 0 to 5 and the updateRegistration
        // calls in executeBindings.
        super(bindingComponent, root, 6
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ProgressBar) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[2];
        this.imageView.setTag(null);
        this.progressBar2 = (android.widget.ProgressBar) bindings[3];
        this.progressBar2.setTag(null);
        this.radioButton = (android.widget.RadioButton) bindings[7];
        this.radioButton.setTag(null);
        // The four views held by the superclass get their tags cleared as well, the same as the
        // four held here.
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Runs last, once every field is assigned, to queue the first full bind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed, because 0x80 alone already selects
                // every group in executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists while any dirty bit is set; there is no included binding to ask
            // as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false, telling the caller this binding does not handle that
        // variable.
        boolean variableSet = true;
        // 8 is the binding id of the path view model variable
        if (BR.pathItemViewModel == variableId) {
            setPathViewModel((PathItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    public void setPathViewModel(@Nullable PathItemViewModel pathViewModel) {
        // The model is stored in the inherited viewModel field, which both executeBindings and
        // textChangeListener read.
        this.viewModel = pathViewModel;
        synchronized(this) {
            // 0x40 matches every mask except the lone 0x80 test, so a new model re-reads all six
            // observables and the click command but does not reinstall the text watcher.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.pathItemViewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTextColorChange((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onCheckedChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onImageChange((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onTextChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onSubtitleChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onVisibilityChange((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onTextColorChange(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        // fieldId 0 means the whole observable changed; any other id is ignored and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCheckedChange(androidx.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onImageChange(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is registered with loadHint, so bit 0x8 drives the subtitle text, whatever this
     * method's name says.
     */
    private boolean onTextChange(androidx.databinding.ObservableField<java.lang.String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is registered with pathName, so bit 0x10 drives the title text.
     */
    private boolean onSubtitleChange(androidx.databinding.ObservableField<java.lang.String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is registered with parentLoading, whose bit 0x20 switches between the loading and
     * content views.
     */
    private boolean onVisibilityChange(androidx.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int visibilityViewGone = 0;
        int visibilityViewVisible = 0;
        java.lang.String subtitleGetValue = null;
        android.graphics.drawable.Drawable imageGetValue = null;
        BindingCommand clickCommand = null;
        int textColorGetValue = 0;
        java.lang.String textGetValue = null;
        boolean checkedGetValue = false;
        com.calvozo.gogonetpas.ui.path.PathItemViewModel pathViewModel = viewModel;
        boolean visibilityGetValue = false;

        if ((dirtyFlags & 0xffL) != 0) {


            // clickCommand is a plain field rather than an observable, so it is re-read only for a
            // new model or a full invalidation.
            if ((dirtyFlags & 0xc0L) != 0) {
                if (pathViewModel != null) {
                    // read clickCommand
                    clickCommand = pathViewModel.clickCommand;
                }
            }
            // Example: only isSelected changed, so dirtyFlags is 0x2. Among the group masks only
            // 0xc2 matches, so just the radio button's checked state is rewritten.
            if ((dirtyFlags & 0xc1L) != 0) {


                    // read pathViewModel.loadColor
                    androidx.databinding.ObservableInt loadColor = null;
                    if (pathViewModel != null) {
                        loadColor = pathViewModel.loadColor;
                    }
                    // Registering under slot 0 moves the listener to the current loadColor; with
                    // no model, null is passed and any earlier listener is dropped.
                    updateRegistration(0, loadColor);


                // With no model or observable, the subtitle color is set to 0.
                if (loadColor != null) {
                    // read pathViewModel.loadColor.get()
                    textColorGetValue = loadColor.get();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {


                    // read pathViewModel.isSelected
                    androidx.databinding.ObservableBoolean isSelected = null;
                    if (pathViewModel != null) {
                        isSelected = pathViewModel.isSelected;
                    }
                    updateRegistration(1, isSelected);


                // With no model or observable, the radio button is set unchecked.
                if (isSelected != null) {
                    // read pathViewModel.isSelected.get()
                    checkedGetValue = isSelected.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {


                    // read pathViewModel.signalIcon
                    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> signalIcon = null;
                    if (pathViewModel != null) {
                        signalIcon = pathViewModel.signalIcon;
                    }
                    updateRegistration(2, signalIcon);


                // A missing model or icon leaves imageGetValue null, and the image view is then
                // given a null drawable.
                if (signalIcon != null) {
                    // read pathViewModel.signalIcon.get()
                    imageGetValue = signalIcon.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {


                    // read pathViewModel.loadHint
                    androidx.databinding.ObservableField<java.lang.String> loadHint = null;
                    if (pathViewModel != null) {
                        loadHint = pathViewModel.loadHint;
                    }
                    updateRegistration(3, loadHint);


                // loadHint feeds the subtitle text; with no model it stays null.
                if (loadHint != null) {
                    // read pathViewModel.loadHint.get()
                    subtitleGetValue = loadHint.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {


                    // read pathViewModel.pathName
                    androidx.databinding.ObservableField<java.lang.String> pathName = null;
                    if (pathViewModel != null) {
                        pathName = pathViewModel.pathName;
                    }
                    updateRegistration(4, pathName);


                // pathName feeds the title text; with no model it stays null.
                if (pathName != null) {
                    // read pathViewModel.pathName.get()
                    textGetValue = pathName.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {


                    // read pathViewModel.parentLoading
                    androidx.databinding.ObservableBoolean parentLoading = null;
                    if (pathViewModel != null) {
                        parentLoading = pathViewModel.parentLoading;
                    }
                    updateRegistration(5, parentLoading);


                if (parentLoading != null) {
                    // read pathViewModel.parentLoading.get()
                    visibilityGetValue = parentLoading.get();
                }
                if((dirtyFlags & 0xe0L) != 0) {
                    if(visibilityGetValue) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }
                    // When parentLoading is true, the icon and subtitle are GONE and both progress
                    // bars are VISIBLE. When it is false, or there is no model, the icon and
                    // subtitle are VISIBLE and both progress bars are GONE.
                    visibilityViewGone = ((visibilityGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    visibilityViewVisible = ((visibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Visibility is written only when bit 0x20, 0x40 or 0x80 is set, so other changes leave it
        // alone.
        if ((dirtyFlags & 0xe0L) != 0) {

            this.imageView.setVisibility(visibilityViewGone);
            this.progressBar2.setVisibility(visibilityViewVisible);
            this.progressBar.setVisibility(visibilityViewVisible);
            this.subtitleView.setVisibility(visibilityViewGone);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, imageGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, checkedGetValue);
        }
        // The same command is attached to both the radio button and the superclass's rootLayout,
        // so tapping either one runs it.
        if ((dirtyFlags & 0xc0L) != 0) {

            ViewAdapter.onClickCommand(this.radioButton, clickCommand, false);
            ViewAdapter.onClickCommand(this.rootLayout, clickCommand, false);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, textGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleGetValue);
        }
        // The color from loadColor is applied to the subtitle view, not to the title.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.subtitleView.setTextColor(textColorGetValue);
        }
        // Installed only on full invalidation. It passes every subtitle text change to
        // textChangeListener.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.subtitleView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textChangeListener);
        }
    }
    // inverse binding implementations
    private  InverseBindingListener textChangeListener = new InverseBindingListener() {

        // Reads the subtitle's current text and stores it in loadHint only when both the model and
        // loadHint exist; otherwise the change is dropped. Setting loadHint notifies slot 3, which
        // sets bit 0x8 and rebinds the subtitle text.
        @Override
        public void onChange() {
            // Inverse of viewModel.loadHint.get()
            //         is viewModel.loadHint.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(subtitleView);
            // localize variables for thread safety
            com.calvozo.gogonetpas.ui.path.PathItemViewModel pathViewModel = viewModel;
            // pathViewModel != null
            boolean pathViewModelJavaLangObjectNull = false;
            // pathViewModel.loadHint != null
            boolean pathViewModelLoadHintJavaLangObjectNull = false;
            // pathViewModel.loadHint
            androidx.databinding.ObservableField<java.lang.String> pathViewModelLoadHint = null;



            pathViewModelJavaLangObjectNull = (pathViewModel) != (null);
            if (pathViewModelJavaLangObjectNull) {


                pathViewModelLoadHint = pathViewModel.loadHint;

                pathViewModelLoadHintJavaLangObjectNull = (pathViewModelLoadHint) != (null);
                if (pathViewModelLoadHintJavaLangObjectNull) {




                    // ObservableField.set notifies only when the new value differs from the stored
                    // one, so writing back unchanged text does not request another rebind.
                    pathViewModelLoadHint.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
}
