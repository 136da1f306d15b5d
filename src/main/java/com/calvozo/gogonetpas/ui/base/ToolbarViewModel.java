/*
 * View model for a toolbar whose title, right-hand and back labels are held as SpannableString
 * observables for data binding. finishCommand and rightCommand forward clicks to onBackClick and
 * onRightClick, which subclasses override. The back action closes the page through
 * BaseViewModel.finish, and the right action does nothing by default.
 */
package com.calvozo.gogonetpas.ui.base;

import android.text.SpannableString;

import androidx.databinding.ObservableField;
import com.calvozo.gogonetpas.R;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ToolbarViewModel extends CalvozoBaseViewModel {
    public ObservableField<SpannableString> titleText = new ObservableField<>();
    public ObservableField<SpannableString> rightText = new ObservableField<>();
    public ObservableField<SpannableString> backText = new ObservableField<>();

    public ToolbarViewModel() {
        // The back label is the icon_back string resource followed by a space and 返回.
        this.setBackText(getApplication().getString(R.string.icon_back) + " 返回");

    }

    public void setBackText(String Text) {
        this.backText.set(new SpannableString(Text));
    }

    public void setRightText(String Text) {
        this.rightText.set(new SpannableString(Text));
    }

    public void setTitleText(String Text) {
        this.titleText.set(new SpannableString(Text));
    }

    protected void onBackClick() {
        this.finish();
    }

    public final BindingCommand finishCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            ToolbarViewModel.this.onBackClick();
        }
    });
    protected void onRightClick() {
    }
    public BindingCommand rightCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            ToolbarViewModel.this.onRightClick();
        }
    });
    /**
     * self exposes this instance to layouts that bind the whole view model.
     */
    public ToolbarViewModel self=this;
}
