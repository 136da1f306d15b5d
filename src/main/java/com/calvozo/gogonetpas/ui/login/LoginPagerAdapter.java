/*
 * Feeds a ViewPager a fixed set of fragments and their tab titles, both given by the caller as
 * lists and read by position.
 */
package com.calvozo.gogonetpas.ui.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                             List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so titles must hold at least as many
        // entries or getPageTitle throws IndexOutOfBoundsException for the later positions.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 配置标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
