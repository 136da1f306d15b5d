/*
 * Abstract base for the login screen binding. It stores the ViewPager, TabLayout and hint TextView
 * that the subclass constructor passes in, and holds the LoginViewModel that the subclass binds.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calvozo.gogonetpas.ui.login.LoginViewModel;

public abstract class LoginBaseBinding extends ViewDataBinding {

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView hintText;

    /**
     * Written by the subclass's setViewModel and read at the start of each executeBindings.
     */
    @Bindable
    protected LoginViewModel viewModel;

    protected LoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewPager viewPager
            , TabLayout tabLayout
            , TextView hintText
    ) {
        // The local field count is the number of observable slots the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.hintText = hintText;
    }

}
