/*
 * Wraps one installed app as a bindable grid cell: the constructor stores the app info and calls
 * refresh to copy its name and icon into observable fields, and items order by app name so lists
 * of them can be sorted with Collections.sort.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg;

import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.ui.base.ItemViewModel;

public class ModeAppItem extends ItemViewModel<ModeFragmentViewModel> implements Comparable<ModeAppItem> {

    public ObservableField<String> appName = new ObservableField<>("");

    public ObservableField<Drawable> appIcon = new ObservableField<>();

    public AppInfoModel appInfo;


    public ModeAppItem(ModeFragmentViewModel viewModel,AppInfoModel appItem) {
        super(viewModel);
        appInfo = appItem;
        refresh();
    }

    public void refresh(){
        appName.set(appInfo.getAppName());
        appIcon.set(appInfo.getIcon());
    }

    @Override
    public int compareTo(ModeAppItem obj) {
        // Plain String.compareTo, so ordering is case-sensitive.
        return this.appInfo.getAppName().compareTo(obj.appInfo.getAppName());
    }
}
