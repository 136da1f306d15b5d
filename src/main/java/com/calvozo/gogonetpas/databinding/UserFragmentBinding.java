/*
 * Abstract data-binding holder for a user screen. It keeps the bindable UserFragmentViewModel and
 * final references to an action button, an avatar image and a content view, all supplied once
 * through the constructor.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class UserFragmentBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected com.calvozo.gogonetpas.ui.main.user_frg.UserFragmentViewModel mViewModel;
    // views
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.view.View contentView;

    // Constructor
    protected UserFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,android.widget.Button actionButton, android.widget.ImageView avatarImage, android.view.View contentView, android.widget.TextView titleText) {
        // The component, root view and count of observed local fields go to ViewDataBinding before
        // the view references below are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.avatarImage = avatarImage;
        this.contentView = contentView;
    }
}
