/*
 * Backs the app search screen with two observable lists, apps chosen for proxying and the rest,
 * both filled from a map of local apps keyed by package name. On each start it polls on a
 * background thread until the global local-app load ends, then builds the map, marks apps found in
 * the stored proxy list, and splits and sorts them. Query callbacks rebuild both lists from the
 * map by a case-insensitive substring match on the name. When an item's proxy flag changes,
 * changeApp moves it to the other list in name order and saves the whole proxy set to local
 * storage.
 */
package com.calvozo.gogonetpas.ui.search_app;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ObservableArrayList;

import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.api.model.proxy_app.ProxyAppModel;
import com.calvozo.gogonetpas.app.AppGlobals;
import com.calvozo.gogonetpas.data.LocalDataStore;
import com.calvozo.gogonetpas.utils.MainThreadExecutor;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class AppSearchViewModel extends ToolbarViewModel implements SearchView.OnQueryTextListener,ProxyChangeListener{


    /**
     * Bound to the view, so every add, remove or clear here is shown at once.
     */
    public ObservableArrayList<AppItemViewModel> proxyApps = new ObservableArrayList<>();
    public ObservableArrayList<AppItemViewModel> unproxyApps = new ObservableArrayList<>();

    //给RecyclerView添加ObservableList
    public ItemBinding<AppItemViewModel> itemBinding = ItemBinding.of(new OnItemBind<AppItemViewModel>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, AppItemViewModel item) {
            //绑定条目布局
            itemBinding.set(7, 2131492898);
        }
    });

    /**
     * The source both lists are rebuilt from; it stays null until initAppProxyApps runs.
     */
    private HashMap<String,AppItemViewModel> appMap;

    private void initToolBar(){
        //初始化标题
        setTitleText("添加应用");
        //设置填充物
        setRightText("");
        //初始化返回按钮文本
        setLeftText(getApplication().getString(2131755107) + " 返回");

    }

    /**
     * The loop sleeps 500 ms between checks of the flag and then posts list setup to the main
     * thread, because the observable lists notify bound views.
     */
    private void loadingApp(){
        //本机应用尚未加载完成时，等待加载结束后再初始化列表
        if(AppGlobals.loadingLocalApps){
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
                    } while (AppGlobals.loadingLocalApps);
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            initAppProxyApps();
                        }
                    });
                }
            }).start();
        } else {
            initAppProxyApps();
        }
    }


    @Override
    public void rightIconOnClick() {

    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // An empty query restores every app, split by proxy flag; the order then follows HashMap
        // iteration, not the sorted order set at initialization.
        if (newText.equals("")){
            proxyApps.clear();
            unproxyApps.clear();
            for(AppItemViewModel appItemViewModel:appMap.values()){
                if (appItemViewModel.isProxy()) {
                    proxyApps.add(appItemViewModel);
                } else {
                    unproxyApps.add(appItemViewModel);
                }
            }
        } else{
            proxyApps.clear();
            unproxyApps.clear();
            for(AppItemViewModel appItemViewModel:appMap.values()){
                // Case-insensitive substring match: the query "cha" matches an app named "Chat
                // App".
                if (appItemViewModel.name.get().toLowerCase().indexOf(newText.toLowerCase()) != -1) {
                    if (appItemViewModel.isProxy()) {
                        proxyApps.add(appItemViewModel);
                    } else {
                        unproxyApps.add(appItemViewModel);
                    }
                }
            }
        }
        // Returning true marks the query as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting filters exactly like a text change.
        if (query.equals("")){
            proxyApps.clear();
            unproxyApps.clear();
            for(AppItemViewModel appItemViewModel:appMap.values()){
                if (appItemViewModel.isProxy()) {
                    proxyApps.add(appItemViewModel);
                } else {
                    unproxyApps.add(appItemViewModel);
                }
            }
        } else{
            proxyApps.clear();
            unproxyApps.clear();
            for(AppItemViewModel appItemViewModel:appMap.values()){
                if (appItemViewModel.name.get().toLowerCase().indexOf(query.toLowerCase()) != -1) {
                    if (appItemViewModel.isProxy()) {
                        proxyApps.add(appItemViewModel);
                    } else {
                        unproxyApps.add(appItemViewModel);
                    }
                }
            }
        }
        return true;

    }

    @Override
    public void changeApp(AppItemViewModel appItemViewModel) {
        // The flag has already changed when this runs, so the item leaves its old list and goes
        // before the first entry whose name sorts after it: "B" into [A, C] stops at i=1, giving
        // [A, B, C]. compareTo is case-sensitive.
        if(appItemViewModel.isProxy()){
            unproxyApps.remove(appItemViewModel);
            int i=0;
            for(;i<proxyApps.size();i++){
                AppItemViewModel app = proxyApps.get(i);
                if(appItemViewModel.name.get().compareTo(app.name.get())<0) break;
            }
            proxyApps.add(i,appItemViewModel);
        } else {
            proxyApps.remove(appItemViewModel);
            int i=0;
            for(;i<unproxyApps.size();i++){
                AppItemViewModel app = unproxyApps.get(i);
                if(appItemViewModel.name.get().compareTo(app.name.get())<0) break;
            }
            unproxyApps.add(i,appItemViewModel);
        }
        // Built from the whole map, not the shown lists, so apps hidden by the current filter keep
        // their saved proxy state.
        ArrayList<ProxyAppModel> apps = new ArrayList<>();
        for(AppItemViewModel viewModel:appMap.values()){
            if(viewModel.isProxy()){
                ProxyAppModel app = new ProxyAppModel();
                app.setAppPkgName(viewModel.appInfo.getPkgName());
                app.setAppName(viewModel.appInfo.getAppName());
                apps.add(app);
            }
        }
        LocalDataStore.Local().saveProxyApps(apps);
    }

    public void initAppProxyApps(){
        //初始化所有本机应用
        appMap = new HashMap<>();
        List<AppInfoModel> localApps =  AppGlobals.getLocalAppManager().getLocalApps();
        for(AppInfoModel appInfoModel:localApps){
            AppItemViewModel appItemViewModel = new AppItemViewModel(this,appInfoModel,this);
            // Every app starts unproxied; only packages in the stored list are flipped below, and
            // stored packages that are not installed are skipped.
            appItemViewModel.setProxy(false);
            appMap.put(appInfoModel.getPkgName(),appItemViewModel);
        }
        ArrayList<ProxyAppModel> proxyApps = LocalDataStore.Local().getProxyApps();
        // Cleared so a second start does not append duplicates.
        this.proxyApps.clear();
        this.unproxyApps.clear();
        for(ProxyAppModel proxyAppModel:proxyApps){
            AppItemViewModel appItemViewModel = appMap.get(proxyAppModel.getAppPkgName());
            if(appItemViewModel!=null){
                appItemViewModel.setProxy(true);
            }

        }
        for(AppItemViewModel appItemViewModel:appMap.values()){
            if(appItemViewModel.isProxy()){
                this.proxyApps.add(appItemViewModel);
            } else {
                this.unproxyApps.add(appItemViewModel);
            }
        }
        // Order comes from AppItemViewModel's own Comparable implementation.
        Collections.sort(this.proxyApps);
        Collections.sort(this.unproxyApps);
    }


    public void initViewMode(){
        //初始化标题等内容
        initToolBar();

    }



    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen rebuilds the map and lists from
        // storage.
        loadingApp();
    }



}
