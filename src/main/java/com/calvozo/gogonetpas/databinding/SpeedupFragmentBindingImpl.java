/*
 * Binds a speed-up screen's view model to its views. Each observable field of the model owns one
 * bit of a long dirty mask; a field change, a new model or a full invalidation sets bits and asks
 * for a rebind. executeBindings then takes and clears the mask under a lock. It re-subscribes to
 * and reads only the fields whose bits are set, and pushes the results into texts, colours,
 * visibilities, an image and click handlers. Bit 14 marks a replaced model and bit 15 a full
 * invalidation, and every mask contains both, so either one refreshes every view.
 */
package com.calvozo.gogonetpas.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.widget.DragFloatActionButton;
import com.calvozo.gogonetpas.widget.IconTextView;
import com.veeyaar.supergradienttextview.GradientTextView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Views that receive values but are not exposed are kept here as private mboundView fields. The
 * views handed to the superclass constructor are reached through inherited fields such as
 * iconImage, titleText, marqueeText and frameLayout.
 */
public class SpeedupFragmentBindingImpl extends SpeedupFragmentBinding  {

    /**
     * No included layouts are merged into this one, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only bottomView is located by its resource id, into slot 20 of the bindings array; slots
        // 0 to 19 are filled from the tags that the constructor later clears.
        sViewsWithIds.put(R.id.bottomView, 20);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Each mboundView suffix is the view's index in the bindings array; for example, mboundView19
     * is bindings[19], the drag button that runs the invite command.
     */
    @NonNull
    private final IconTextView mboundView1;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final com.calvozo.gogonetpas.widget.IconTextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final com.calvozo.gogonetpas.widget.IconTextView mboundView13;
    @NonNull
    private final com.calvozo.gogonetpas.widget.IconTextView mboundView14;
    @NonNull
    private final com.calvozo.gogonetpas.widget.IconTextView mboundView15;
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final DragFloatActionButton mboundView19;
    @NonNull
    private final GradientTextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final LinearLayout mboundView8;
    @NonNull
    private final ImageView mboundView9;

    /**
     * mapBindings walks the root view into a 21-slot array, indices 0 to 20, using the include and
     * id tables above; the private constructor then unpacks that array.
     */
    public SpeedupFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SpeedupFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 14 is the number of observables this binding can register, matching local field ids
        // 0 to 13 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 14
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (com.calvozo.gogonetpas.widget.IconMarqueeTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[3]
            );
        // Each setTag(null) clears the tag that mapBindings used to find that view, once the view
        // has been stored in its field.
        this.iconImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (IconTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.calvozo.gogonetpas.widget.IconTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (com.calvozo.gogonetpas.widget.IconTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.calvozo.gogonetpas.widget.IconTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (com.calvozo.gogonetpas.widget.IconTextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (DragFloatActionButton) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView5 = (GradientTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.titleText.setTag(null);
        this.marqueeText.setTag(null);
        this.frameLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets bit 15 and requests the first rebind; before this line the field initializer leaves
        // every bit of mDirtyFlags set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by bit 15 alone; every
                // mask in executeBindings includes 0x8000, so the next pass recomputes and
                // reapplies all views.
                mDirtyFlags = 0x8000L;
        }
        // Asks ViewDataBinding to schedule executeBindings for the flag just set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning a change has been recorded that executeBindings
            // has not yet taken and cleared.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the speedupFragmentViewModel id is accepted. Any other id leaves the binding
        // untouched and returns false, so the caller can tell that the variable does not belong
        // here. A null value is still passed on to setViewModel.
        boolean variableSet = true;
        if (BR.speedupFragmentViewModel == variableId) {
            setViewModel((com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed. executeBindings then treats every field as absent: texts become null, the
     * colour 0, click commands null, mboundView5 GONE and the mode row mboundView12 VISIBLE.
     */
    public void setViewModel(@Nullable com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 14 marks the model itself as replaced; every mask in executeBindings contains
            // it, so all fields are re-read and re-registered from the new model.
            mDirtyFlags |= 0x4000L;
        }
        // Notifies observers of this binding's own property first, then schedules the rebind that
        // applies the new model.
        notifyPropertyChanged(BR.speedupFragmentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Runs when a registered observable reports a change. localFieldId is the id given to
        // updateRegistration, 0 to 13, and picks the handler whose bit gets set. A true return
        // asks for a rebind; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPathIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelVipMode((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelStopEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelToggleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelNoticeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelStartEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelNetworkText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelTrialText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelUptimeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelProgressHtml((androidx.databinding.ObservableField<android.text.Spanned>) object, fieldId);
            case 10 :
                return onChangeViewModelPathName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelIsRunning((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewModelInviteVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeViewModelProgressColor((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets its bit only when fieldId is BR._all, the id an observable reports when
     * its whole value is set. Any other fieldId is ignored and returns false, so no rebind
     * follows. Here bit 0 (0x1) is pathIcon, the image of mboundView9.
     */
    private boolean onChangeViewModelPathIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelPathIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2) is vipMode, which selects both mode strings.
     */
    private boolean onChangeViewModelVipMode(androidx.databinding.ObservableBoolean ViewModelVipMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) is stopEnabled, which sets the visibility of mboundView5.
     */
    private boolean onChangeViewModelStopEnabled(androidx.databinding.ObservableBoolean ViewModelStopEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) is toggleText, the text of mboundView18.
     */
    private boolean onChangeViewModelToggleText(androidx.databinding.ObservableField<java.lang.String> ViewModelToggleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) is noticeText, shown in marqueeText.
     */
    private boolean onChangeViewModelNoticeText(androidx.databinding.ObservableField<java.lang.String> ViewModelNoticeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) is startEnabled, which sets the visibility of iconImage.
     */
    private boolean onChangeViewModelStartEnabled(androidx.databinding.ObservableBoolean ViewModelStartEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) is networkText, shown in titleText.
     */
    private boolean onChangeViewModelNetworkText(androidx.databinding.ObservableField<java.lang.String> ViewModelNetworkText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) is trialText, shown in mboundView7.
     */
    private boolean onChangeViewModelTrialText(androidx.databinding.ObservableField<java.lang.String> ViewModelTrialText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) is uptimeText, shown in mboundView5.
     */
    private boolean onChangeViewModelUptimeText(androidx.databinding.ObservableField<java.lang.String> ViewModelUptimeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) is progressHtml, a Spanned set as the text of mboundView6.
     */
    private boolean onChangeViewModelProgressHtml(androidx.databinding.ObservableField<android.text.Spanned> ViewModelProgressHtml, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400) is pathName, the text of mboundView10.
     */
    private boolean onChangeViewModelPathName(androidx.databinding.ObservableField<java.lang.String> ViewModelPathName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (0x800) is isRunning, which drives two opposite visibilities.
     */
    private boolean onChangeViewModelIsRunning(androidx.databinding.ObservableBoolean ViewModelIsRunning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 (0x1000) is inviteVisible, which sets the visibility of the drag button mboundView19.
     */
    private boolean onChangeViewModelInviteVisible(androidx.databinding.ObservableBoolean ViewModelInviteVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 (0x2000) is progressColor, the text colour of four views.
     */
    private boolean onChangeViewModelProgressColor(androidx.databinding.ObservableInt ViewModelProgressColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change reported while this pass runs
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass works against one model even if
        // setViewModel runs meanwhile.
        com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel viewModel = this.viewModel;
        // These are the defaults when the model or a field is null: null texts and drawable, false
        // flags, colour 0 and null commands.
        ObservableField<Drawable> viewModelPathIcon = null;
        Drawable viewModelPathIconGet = null;
        ObservableBoolean viewModelVipMode = null;
        boolean viewModelVipModeGet = false;
        String viewModelVipModeGetInfoText = null;
        String viewModelVipModeGetStatusText = null;
        ObservableBoolean viewModelStopEnabled = null;
        boolean viewModelStopEnabledGet = false;
        int viewModelStopEnabledViewVISIBLEViewGONE = 0;
        ObservableField<String> viewModelToggleText = null;
        String viewModelToggleTextGet = null;
        ObservableField<String> viewModelNoticeText = null;
        String viewModelNoticeTextGet = null;
        ObservableBoolean viewModelStartEnabled = null;
        boolean viewModelStartEnabledGet = false;
        int viewModelStartEnabledViewVISIBLEViewGONE = 0;
        ObservableField<String> viewModelNetworkText = null;
        String viewModelNetworkTextGet = null;
        ObservableField<String> viewModelTrialText = null;
        String viewModelTrialTextGet = null;
        ObservableField<String> viewModelUptimeText = null;
        String viewModelUptimeTextGet = null;
        ObservableField<Spanned> viewModelProgressHtml = null;
        Spanned viewModelProgressHtmlGet = null;
        ObservableField<String> viewModelPathName = null;
        String viewModelPathNameGet = null;
        ObservableBoolean viewModelIsRunning = null;
        boolean viewModelIsRunningGet = false;
        int viewModelIsRunningViewVISIBLEViewGONE = 0;
        int viewModelIsRunningViewGONEViewVISIBLE = 0;
        ObservableBoolean viewModelInviteVisible = null;
        boolean viewModelInviteVisibleGet = false;
        int viewModelInviteVisibleViewVISIBLEViewGONE = 0;
        ObservableInt viewModelProgressColor = null;
        int viewModelProgressColorGet = 0;
        BindingCommand viewModelOpenNoticeCommand = null;
        BindingCommand viewModelOpenCameraCommand = null;
        BindingCommand viewModelOpenPathCommand = null;
        BindingCommand viewModelFrameCommand = null;
        BindingCommand viewModelOpenModeCommand = null;
        BindingCommand viewModelOpenInviteCommand = null;
        BindingCommand viewModelDoubleTunnelCommand = null;

        // 0xffff covers bits 0 to 15. If none is set, nothing is computed, and every apply test
        // below also fails, since its mask lies inside these bits.
        if ((dirtyFlags & 0xffffL) != 0) {


            // 0xc001 is bits 15, 14 and 0, meaning invalidate-all, a new model, or a pathIcon
            // change. The same pattern, 0xc000 plus one field bit, guards each field block below.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pathIcon
                        viewModelPathIcon = viewModel.pathIcon;
                    }
                    // Ties local field 0 to the current observable and drops any listener on a
                    // previous one, so later pathIcon changes reach onFieldChange. Given null, it
                    // only drops the old listener.
                    updateRegistration(0, viewModelPathIcon);


                    if (viewModelPathIcon != null) {
                        // read viewModel.pathIcon.get()
                        viewModelPathIconGet = viewModelPathIcon.get();
                    }
            }
            // Commands are plain fields, not observables, so they are read only when the model is
            // replaced or everything is invalidated; 0xc000 holds no field bit.
            if ((dirtyFlags & 0xc000L) != 0) {

                    if (viewModel != null) {
                        // read the click commands
                        viewModelOpenNoticeCommand = viewModel.openNoticeCommand;
                        viewModelOpenCameraCommand = viewModel.openCameraCommand;
                        viewModelOpenPathCommand = viewModel.openPathCommand;
                        // The frameLayout click uses the model's toggleCommand.
                        viewModelFrameCommand = viewModel.toggleCommand;
                        viewModelOpenModeCommand = viewModel.openModeCommand;
                        viewModelOpenInviteCommand = viewModel.openInviteCommand;
                        viewModelDoubleTunnelCommand = viewModel.doubleTunnelCommand;
                    }
            }
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipMode
                        viewModelVipMode = viewModel.vipMode;
                    }
                    // Registered as local field 1, so a later vipMode set reaches
                    // onChangeViewModelVipMode.
                    updateRegistration(1, viewModelVipMode);


                    if (viewModelVipMode != null) {
                        // read viewModel.vipMode.get()
                        viewModelVipModeGet = viewModelVipMode.get();
                    }
                // This repeats the enclosing test, so it holds whenever the block runs. True sets
                // bits 17 and 19 and false sets bits 16 and 18, in the local copy only.
                if((dirtyFlags & 0xc002L) != 0) {
                    if(viewModelVipModeGet) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // The strings come from the views' resources. A true vipMode gives
                    // mode_info_app and mode_status_app; false, which includes a null model, gives
                    // the two _global strings.
                    viewModelVipModeGetInfoText = mboundView13.getResources().getString((viewModelVipModeGet) ? (R.string.mode_info_app) : (R.string.mode_info_global));
                    viewModelVipModeGetStatusText = ((viewModelVipModeGet) ? (mboundView14.getResources().getString(R.string.mode_status_app)) : (mboundView14.getResources().getString(R.string.mode_status_global)));
            }
            if ((dirtyFlags & 0xc004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.stopEnabled
                        viewModelStopEnabled = viewModel.stopEnabled;
                    }
                    updateRegistration(2, viewModelStopEnabled);


                    if (viewModelStopEnabled != null) {
                        // read viewModel.stopEnabled.get()
                        viewModelStopEnabledGet = viewModelStopEnabled.get();
                    }
                // Records the stopEnabled branch in the local copy: bit 27 for true, bit 26 for
                // false; the visibility computed next is VISIBLE or GONE to match.
                if((dirtyFlags & 0xc004L) != 0) {
                    if(viewModelStopEnabledGet) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read viewModelStopEnabled.get() ? View.VISIBLE : View.GONE
                    viewModelStopEnabledViewVISIBLEViewGONE = ((viewModelStopEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // toggleText is registered as local field 3 and read; a null model or field leaves the
            // text null.
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.toggleText
                        viewModelToggleText = viewModel.toggleText;
                    }
                    updateRegistration(3, viewModelToggleText);


                    if (viewModelToggleText != null) {
                        // read viewModel.toggleText.get()
                        viewModelToggleTextGet = viewModelToggleText.get();
                    }
            }
            // noticeText is registered as local field 4; its value feeds marqueeText only.
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noticeText
                        viewModelNoticeText = viewModel.noticeText;
                    }
                    updateRegistration(4, viewModelNoticeText);


                    if (viewModelNoticeText != null) {
                        // read viewModel.noticeText.get()
                        viewModelNoticeTextGet = viewModelNoticeText.get();
                    }
            }
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.startEnabled
                        viewModelStartEnabled = viewModel.startEnabled;
                    }
                    updateRegistration(5, viewModelStartEnabled);


                    if (viewModelStartEnabled != null) {
                        // read viewModel.startEnabled.get()
                        viewModelStartEnabledGet = viewModelStartEnabled.get();
                    }
                // Records the startEnabled branch locally, bit 23 for true and bit 22 for false;
                // the result decides whether iconImage is shown.
                if((dirtyFlags & 0xc020L) != 0) {
                    if(viewModelStartEnabledGet) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read viewModelStartEnabled.get() ? View.VISIBLE : View.GONE
                    viewModelStartEnabledViewVISIBLEViewGONE = ((viewModelStartEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // networkText is registered as local field 6; its value feeds titleText only.
            if ((dirtyFlags & 0xc040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.networkText
                        viewModelNetworkText = viewModel.networkText;
                    }
                    updateRegistration(6, viewModelNetworkText);


                    if (viewModelNetworkText != null) {
                        // read viewModel.networkText.get()
                        viewModelNetworkTextGet = viewModelNetworkText.get();
                    }
            }
            // trialText is registered as local field 7 and read.
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.trialText
                        viewModelTrialText = viewModel.trialText;
                    }
                    updateRegistration(7, viewModelTrialText);


                    if (viewModelTrialText != null) {
                        // read viewModel.trialText.get()
                        viewModelTrialTextGet = viewModelTrialText.get();
                    }
            }
            // uptimeText is registered as local field 8 and read.
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uptimeText
                        viewModelUptimeText = viewModel.uptimeText;
                    }
                    updateRegistration(8, viewModelUptimeText);


                    if (viewModelUptimeText != null) {
                        // read viewModel.uptimeText.get()
                        viewModelUptimeTextGet = viewModelUptimeText.get();
                    }
            }
            // progressHtml is read as a Spanned, so styled spans pass unchanged into the text
            // setter below.
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressHtml
                        viewModelProgressHtml = viewModel.progressHtml;
                    }
                    updateRegistration(9, viewModelProgressHtml);


                    if (viewModelProgressHtml != null) {
                        // read viewModel.progressHtml.get()
                        viewModelProgressHtmlGet = viewModelProgressHtml.get();
                    }
            }
            // pathName is registered as local field 10 and read.
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pathName
                        viewModelPathName = viewModel.pathName;
                    }
                    updateRegistration(10, viewModelPathName);


                    if (viewModelPathName != null) {
                        // read viewModel.pathName.get()
                        viewModelPathNameGet = viewModelPathName.get();
                    }
            }
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRunning
                        viewModelIsRunning = viewModel.isRunning;
                    }
                    updateRegistration(11, viewModelIsRunning);


                    if (viewModelIsRunning != null) {
                        // read viewModel.isRunning.get()
                        viewModelIsRunningGet = viewModelIsRunning.get();
                    }
                // A true isRunning records bits 21 and 29, false records bits 20 and 28; both
                // visibility values below come from this one boolean.
                if((dirtyFlags & 0xc800L) != 0) {
                    if(viewModelIsRunningGet) {
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x10000000L;
                    }
                }


                    // read viewModelIsRunning.get() ? View.VISIBLE : View.GONE
                    viewModelIsRunningViewVISIBLEViewGONE = ((viewModelIsRunningGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModelIsRunning.get() ? View.GONE : View.VISIBLE
                    viewModelIsRunningViewGONEViewVISIBLE = ((viewModelIsRunningGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xd000 is bits 15, 14 and 12, the same pattern applied to inviteVisible.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inviteVisible
                        viewModelInviteVisible = viewModel.inviteVisible;
                    }
                    updateRegistration(12, viewModelInviteVisible);


                    if (viewModelInviteVisible != null) {
                        // read viewModel.inviteVisible.get()
                        viewModelInviteVisibleGet = viewModelInviteVisible.get();
                    }
                // Bit 25 records a true inviteVisible, bit 24 a false one.
                if((dirtyFlags & 0xd000L) != 0) {
                    if(viewModelInviteVisibleGet) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read viewModelInviteVisible.get() ? View.VISIBLE : View.GONE
                    viewModelInviteVisibleViewVISIBLEViewGONE = ((viewModelInviteVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xe000 is bits 15, 14 and 13. With no model or no field, the colour stays 0.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressColor
                        viewModelProgressColor = viewModel.progressColor;
                    }
                    updateRegistration(13, viewModelProgressColor);


                    if (viewModelProgressColor != null) {
                        // read viewModel.progressColor.get()
                        viewModelProgressColorGet = viewModelProgressColor.get();
                    }
            }
        }
        // The apply phase starts here. Each test reuses its compute block's mask, so the value
        // written was computed in this same pass.
        if ((dirtyFlags & 0xc020L) != 0) {

            // A false startEnabled, or no model, hides iconImage with GONE, which also removes it
            // from layout.
            this.iconImage.setVisibility(viewModelStartEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc000L) != 0) {

            // All seven click handlers are rebound together, and only on a model change or full
            // invalidation; with a null model, each view gets a null command.
            ViewAdapter.onClickCommand(this.mboundView1, viewModelOpenCameraCommand, false);
            ViewAdapter.onClickCommand(this.mboundView12, viewModelOpenModeCommand, false);
            ViewAdapter.onClickCommand(this.mboundView18, viewModelDoubleTunnelCommand, false);
            ViewAdapter.onClickCommand(this.mboundView19, viewModelOpenInviteCommand, false);
            ViewAdapter.onClickCommand(this.mboundView8, viewModelOpenPathCommand, false);
            ViewAdapter.onClickCommand(this.marqueeText, viewModelOpenNoticeCommand, false);
            ViewAdapter.onClickCommand(this.frameLayout, viewModelFrameCommand, false);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            // A null pathName gives mboundView10 empty text.
            TextViewBindingAdapter.setText(this.mboundView10, viewModelPathNameGet);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            // An int colour of 0 is fully transparent ARGB, and that is what these four texts
            // receive while progressColor is absent.
            this.mboundView10.setTextColor(viewModelProgressColorGet);
            this.mboundView11.setTextColor(viewModelProgressColorGet);
            this.mboundView14.setTextColor(viewModelProgressColorGet);
            this.mboundView15.setTextColor(viewModelProgressColorGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            // The two rows get opposite visibilities. A true isRunning shows mboundView16 and
            // hides mboundView12; false, including no model, does the reverse, so exactly one of
            // the two is VISIBLE.
            this.mboundView12.setVisibility(viewModelIsRunningViewGONEViewVISIBLE);
            this.mboundView16.setVisibility(viewModelIsRunningViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            // Both mode texts change together, because both depend only on bit 1.
            TextViewBindingAdapter.setText(this.mboundView13, viewModelVipModeGetInfoText);
            TextViewBindingAdapter.setText(this.mboundView14, viewModelVipModeGetStatusText);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            // mboundView18 shows toggleText and also carries the double-tunnel click bound above.
            TextViewBindingAdapter.setText(this.mboundView18, viewModelToggleTextGet);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            // A false inviteVisible, or no model, sets the drag button to GONE.
            this.mboundView19.setVisibility(viewModelInviteVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            // mboundView5 takes its text from uptimeText and its visibility from stopEnabled.
            // These sit under separate bits, so either one can change alone.
            TextViewBindingAdapter.setText(this.mboundView5, viewModelUptimeTextGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            this.mboundView5.setVisibility(viewModelStopEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            // The Spanned from progressHtml is set as text; null leaves mboundView6 empty.
            TextViewBindingAdapter.setText(this.mboundView6, viewModelProgressHtmlGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            // trialText goes to mboundView7; null leaves it empty.
            TextViewBindingAdapter.setText(this.mboundView7, viewModelTrialTextGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // A null drawable, from no model or no pathIcon value, clears the image of
            // mboundView9.
            ImageViewBindingAdapter.setImageDrawable(this.mboundView9, viewModelPathIconGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            // titleText is one of the inherited views and shows networkText.
            TextViewBindingAdapter.setText(this.titleText, viewModelNetworkTextGet);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            // marqueeText shows noticeText, and its click runs openNoticeCommand, bound above.
            TextViewBindingAdapter.setText(this.marqueeText, viewModelNoticeTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag bit 0 : viewModel.pathIcon
        flag bit 1 : viewModel.vipMode
        flag bit 2 : viewModel.stopEnabled
        flag bit 3 : viewModel.toggleText
        flag bit 4 : viewModel.noticeText
        flag bit 5 : viewModel.startEnabled
        flag bit 6 : viewModel.networkText
        flag bit 7 : viewModel.trialText
        flag bit 8 : viewModel.uptimeText
        flag bit 9 : viewModel.progressHtml
        flag bit 10 : viewModel.pathName
        flag bit 11 : viewModel.isRunning
        flag bit 12 : viewModel.inviteVisible
        flag bit 13 : viewModel.progressColor
        flag bit 14 : viewModel
        flag bit 15 : invalidate all
        flag bits 16-29 : branch results of vipMode, isRunning, startEnabled, inviteVisible and stopEnabled
    */
}
