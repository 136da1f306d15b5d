/*
 * One row on the add-app screen: it mirrors an installed app's name and icon and shows an add or
 * remove action matching the app's proxy flag, which is stored on the wrapped AppInfoModel.
 * Tapping runs toggleCommand, which flips that flag, swaps the action text and icon, and then
 * notifies the listener so the screen can move the row and save the proxy list.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg.search_app;

import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.ui.base.ItemViewModel;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class SearchAppItem extends ItemViewModel<AppSearchViewModel> implements Comparable<SearchAppItem> {
    public ObservableField<String> appName = new ObservableField<>("");

    /**
     * 用于在添加和移除中切换，其中
     * 加号标识添加应用
     * 减号标识删除应用
     */
    public ObservableField<Drawable> actionIcon = new ObservableField<>();

    /**
     * 用于在添加和移除中切换，其中
     * 加号标识添加应用
     * 减号标识删除应用
     */
    public ObservableField<String> actionText = new ObservableField<>("");

    public ObservableField<Drawable> appIcon = new ObservableField<>();

    public AppInfoModel appInfo;

    /**
     * The flag is flipped before the listener runs, because onAppToggled reads isProxyEnabled to
     * decide which list the row moves to.
     */
    public BindingCommand toggleCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            if(!appInfo.isProxy()){
                appInfo.setProxy(true);
                actionIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.ic_remove_app));
                actionText.set("－ 移除");
                listener.onAppToggled(SearchAppItem.this);
            }else{
                appInfo.setProxy(false);
                actionText.set("＋ 添加");
                actionIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.ic_add_app));
                listener.onAppToggled(SearchAppItem.this);
            }
        }
    });

    private AppToggleListener listener;

    public SearchAppItem(AppSearchViewModel viewModel, AppInfoModel appItem, AppToggleListener listener) {
        super(viewModel);
        appInfo = appItem;
        this.listener = listener;
        refresh();
    }

    public void refresh(){
        appName.set(appInfo.getAppName());
        appIcon.set(appInfo.getIcon());
        // refresh always shows the add action whatever the flag is; loadAppList follows it with
        // setProxyEnabled to set the matching action.
        actionIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.ic_add_app));
        actionText.set(BaseApplication.getInstance().getString(R.string.add_app));
    }

    public boolean isProxyEnabled(){
        return appInfo.isProxy();
    }

    /**
     * Unlike toggleCommand, this does not notify the listener, so loadAppList can mark many apps
     * without a cache write for each one.
     */
    public void setProxyEnabled(boolean enabled){
        appInfo.setProxy(enabled);
        if(appInfo.isProxy()){
            actionText.set("－ 移除");
            actionIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.ic_remove_app));
        }else{
            actionIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.ic_add_app));
            actionText.set("＋ 添加");
        }
    }

    @Override
    public int compareTo(SearchAppItem obj) {
        // Case-sensitive name order, so sorting puts "Zebra" before "apple".
        return this.appInfo.getAppName().compareTo(obj.appInfo.getAppName());
    }
}
