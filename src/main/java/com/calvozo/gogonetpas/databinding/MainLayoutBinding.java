/*
 * Abstract base for the main layout binding. It keeps the tab container and ViewPager as public
 * fields and declares no bindable variable.
 */
package com.calvozo.gogonetpas.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout tabContainer;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Stores tabContainer and viewPager and passes the local field count to ViewDataBinding.
     */
    protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , BottomNavigationView bottomNav
            , LinearLayout tabContainer
            , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabContainer = tabContainer;
        this.viewPager = viewPager;
    }

}
