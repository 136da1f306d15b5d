/*
 * Backs the acceleration-mode screen, which shows a global app-mode switch and the apps currently
 * chosen for proxying. On start it waits for the installed-app scan to finish, then builds a
 * package-name map of installed apps. It makes sure the browser is in the cached proxy list and
 * fills proxyApps from that cache in name order. Toggling the mode sets the observable flag,
 * writes it to the cache and broadcasts it under token_app_mode. The search command opens
 * AppSearchFragment, where the proxy list is edited.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchFragment;
import com.calvozo.gogonetpas.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.orhanobut.logger.Logger;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class ModeFragmentViewModel extends ToolbarViewModel {

    /**
     * Package name to item for every installed app, rebuilt on each loadAppList;
     * ensureBrowserAdded reads it, so it must be filled first.
     */
    private HashMap<String,ModeAppItem> appMap;

    //应用列表
    public ObservableArrayList<ModeAppItem> proxyApps = new ObservableArrayList<>();

    /**
     * Every row uses the same layout and binding variable, whatever its position.
     */
    public ItemBinding<ModeAppItem> itemBinding = ItemBinding.of(new OnItemBind<ModeAppItem>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, ModeAppItem item) {
            itemBinding.set(BR.modeAppItemViewModel, R.layout.app_grid_item);
        }
    });

    /**
     * Mirrors the cached app-mode flag; initProxyState loads it and the enable and disable
     * commands change it.
     */
    public ObservableBoolean proxyMode = new ObservableBoolean(false);

    /**
     * The flag flips first, then the cache is written, then token_app_mode subscribers receive the
     * new value, so the screen, storage and subscribers agree.
     */
    public BindingCommand enableCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            proxyMode.set(true);
            model.getCache().setAppMode(true);
            Messenger.getDefault().send(true, "token_app_mode");
        }
    });

    public BindingCommand disableCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            proxyMode.set(false);
            model.getCache().setAppMode(false);
            Messenger.getDefault().send(false, "token_app_mode");
        }
    });

    public BindingCommand searchCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(AppSearchFragment.class.getCanonicalName());
        }
    });


    public ModeFragmentViewModel() {

    }

    private void initToolbar(){
        setTitleText("加速模式");
        setRightText("");
        setBackText(getApplication().getString(R.string.icon_back)+" 返回");
    }


    /**
     * 加载应用列表的数据
     */
    public void loadAppList(){
        // A fresh map on each call, so apps uninstalled since the last load drop out.
        appMap = new HashMap<>();
        InstalledAppManager mg = InstalledAppManager.getInstance();
        List<AppInfoModel> list = mg.getAppList();
        for(AppInfoModel appInfo:list){
            ModeAppItem appItem = new ModeAppItem(this,appInfo);
            appMap.put(appInfo.getPkgName(), appItem);
        }
        //取得现有的代理应用
        ArrayList<ProxyAppModel> lastProxyApps = model.getCache().getProxyAppList();
        // Runs after the map is built, and may append the browser to lastProxyApps and save it
        // back.
        ensureBrowserAdded(lastProxyApps);

        //设置到应用列表
        proxyApps.clear();
        for(ProxyAppModel proxyApp:lastProxyApps){
            // The browser is skipped here and added once below, so it appears at most once even if
            // the cache lists it.
            if(proxyApp.getAppPkgName().equals(InstalledAppManager.browserPackage)){
                continue;
            }
            ModeAppItem appItem = appMap.get(proxyApp.getAppPkgName());
            // Cached packages that are no longer installed have no item and are left out of the
            // view.
            if(appItem!=null) {
                proxyApps.add(appItem);
            }
        }
        //添加浏览器
        ModeAppItem browserApp = appMap.get(InstalledAppManager.browserPackage);
        if(browserApp!=null){
            proxyApps.add(browserApp);
        }
        // Sorting by name moves the browser from the end into its alphabetical slot.
        Collections.sort(proxyApps);
    }

    /**
     * 保证浏览器有加入到代理列表中，如果没有加入，则加入并保存
     */
    private void ensureBrowserAdded(ArrayList<ProxyAppModel> lastProxyApps){
        // Example: if the cache has no browser entry and the browser is installed, one entry
        // marked setProxyApp(true) is appended and saved; if the browser is not installed, nothing
        // changes.
        boolean browserAdded = false;
        for(ProxyAppModel proxyApp:lastProxyApps){
            if(proxyApp.getAppPkgName().equals(InstalledAppManager.browserPackage)){
                browserAdded = true;
                break;
            }
        }
        if(!browserAdded){
            ModeAppItem browserApp = appMap.get(InstalledAppManager.browserPackage);
            if(browserApp != null){
                Logger.d("添加浏览器");
                ProxyAppModel proxyModel = new ProxyAppModel();
                proxyModel.setProxyApp(true);
                proxyModel.setAppPkgName(browserApp.appInfo.getPkgName());
                proxyModel.setAppName(browserApp.appInfo.getAppName());
                lastProxyApps.add(proxyModel);
                model.getCache().setProxyApps(lastProxyApps);
            }
        }
    }

    public void initProxyState(){
        initToolbar();
        proxyMode.set(model.getCache().isAppMode());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadAppsWhenReady();
    }

    /**
     * While the installed-app scan runs, a background thread polls isScanning every 500 ms and
     * then posts back to the main thread, because loadAppList mutates lists bound to views.
     */
    private void loadAppsWhenReady(){
        if(InstalledAppManager.isScanning){
            showDialog("正在加载本机应用...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (InstalledAppManager.isScanning);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            loadAppList();
                        }
                    });
                }
            }).start();
        }else{
            loadAppList();
        }
    }

    @Override
    public void onRightClick() {
    }
}
