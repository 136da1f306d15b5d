/*
 * Drives the add-app screen, which splits installed apps into a proxied list and an unselected
 * list, filters both by name and moves an app between them when it is toggled. loadAppList builds
 * a package-name map of SearchAppItems and marks those found in the cached proxy list. It then
 * fills both lists in name order, skipping the browser. onQueryTextChange edits the lists in place
 * from that same map. onAppToggled moves the toggled item to its sorted slot and rewrites the
 * whole cached proxy list from the map plus the browser, so the map must be loaded before either
 * callback runs.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg.search_app;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ObservableArrayList;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class AppSearchViewModel extends ToolbarViewModel implements SearchView.OnQueryTextListener,AppToggleListener {

    /**
     * Shared by all list operations; each item's proxy flag lives in its wrapped AppInfoModel, so
     * this map is the source used when the cache is rewritten.
     */
    private HashMap<String,SearchAppItem> appMap;

    //应用列表
    public ObservableArrayList<SearchAppItem> proxyApps = new ObservableArrayList<>();

    //非加速应用列表
    public ObservableArrayList<SearchAppItem> unselectedApps = new ObservableArrayList<>();

    public ItemBinding<SearchAppItem> itemBinding = ItemBinding.of(new OnItemBind<SearchAppItem>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, SearchAppItem item) {
            itemBinding.set(BR.appSearchItemViewModel, R.layout.app_search_item);
        }
    });

    public AppSearchViewModel() {

    }

    private void initToolbar(){
        setTitleText("添加应用");
        setRightText("");
        setBackText(getApplication().getString(R.string.icon_back)+" 返回");
    }

    /**
     * 判断是否在应用列表中
     */
    public boolean containsPackage(SearchAppItem appItem,ObservableArrayList<SearchAppItem> list){
        // Matches by package name, not by identity, and scans linearly, so one filter pass costs
        // roughly the number of apps times the list length.
        for(SearchAppItem existItem:list){
            if(existItem.appInfo.getPkgName().equals(appItem.appInfo.getPkgName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Same wait as the mode screen: isScanning is polled every 500 ms off the main thread, then
     * loadAppList is posted back because it changes bound lists.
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

    /**
     * 加载应用列表的数据
     */
    public void loadAppList(){
        appMap = new HashMap<>();
        InstalledAppManager mg = InstalledAppManager.getInstance();
        List<AppInfoModel> list = mg.getAppList();
        for(AppInfoModel appInfo:list){
            SearchAppItem appItem = new SearchAppItem(this,appInfo,this);
            // Every flag is reset first so that only apps found in the cache end up marked.
            appItem.setProxyEnabled(false);
            appMap.put(appInfo.getPkgName(), appItem);
        }
        //取得现有的代理应用
        ArrayList<ProxyAppModel> lastProxyApps = model.getCache().getProxyAppList();
        proxyApps.clear();
        unselectedApps.clear();
        for(ProxyAppModel proxyApp:lastProxyApps){
            // The browser is left unmarked here; onAppToggled adds it to the cache separately.
            if(proxyApp.getAppPkgName().equals(InstalledAppManager.browserPackage)){
                continue;
            }
            SearchAppItem appItem = appMap.get(proxyApp.getAppPkgName());
            if(appItem!=null) {
                appItem.setProxyEnabled(true);
            }
        }
        // HashMap iteration order is arbitrary, hence the sorts below.
        for(SearchAppItem appItem:appMap.values()){
            if(appItem.appInfo.getPkgName().equals(InstalledAppManager.browserPackage)){
                continue;
            }
            if(appItem.isProxyEnabled()){
                proxyApps.add(appItem);
            }else{
                unselectedApps.add(appItem);
            }
        }
        Collections.sort(proxyApps);
        Collections.sort(unselectedApps);
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Called by the fragment from initData before it wires up the search view.
     */
    public void refreshToolbar() {
        initToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each change; returning true stops the default submit
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query restores both lists in full, sorted as in the first load.
        if(newText.equals("")){
            proxyApps.clear();
            unselectedApps.clear();
            for(SearchAppItem appItem:appMap.values()){
                if(appItem.appInfo.getPkgName().equals(InstalledAppManager.browserPackage)){
                    continue;
                }
                if(appItem.isProxyEnabled()){
                    proxyApps.add(appItem);
                }else{
                    unselectedApps.add(appItem);
                }
            }
            Collections.sort(proxyApps);
            Collections.sort(unselectedApps);
        }else {
            // Add pass: each matching app not already shown is appended to the list its flag
            // picks. Matching is a case-insensitive substring test, e.g. query "MAP" matches "City
            // Maps" at index 5.
            for (SearchAppItem appItem : appMap.values()) {
                if(appItem.appInfo.getPkgName().equals(InstalledAppManager.browserPackage)){
                    continue;
                }
                int pos = appItem.appName.get().toLowerCase().indexOf(newText.toLowerCase());
                if (pos != -1) {
                    if (appItem.isProxyEnabled()) {
                        if (!containsPackage(appItem, proxyApps)) {
                            // Matches are appended at the end, so while a query is active the
                            // lists keep their existing order plus new arrivals, and they are
                            // re-sorted only when the query is cleared.
                            proxyApps.add(appItem);
                        }
                    } else {
                        if (!containsPackage(appItem, unselectedApps)) {
                            unselectedApps.add(appItem);
                        }
                    }
                }
            }
            //排除proxy list中没有搜到的，注意这里不能删除浏览器
            for (int i = 0; i < proxyApps.size(); i++) {
                SearchAppItem item = proxyApps.get(i);
                if(item.appInfo.getPkgName().equals(InstalledAppManager.browserPackage)){
                    continue;
                }
                int nPos = item.appName.get().toLowerCase().indexOf(newText.toLowerCase());
                if (nPos == -1) {
                    proxyApps.remove(i);
                    // Stepping back after remove keeps the index on the element that shifted into
                    // slot i; without it that element would be skipped.
                    i--;
                }
            }
            //排除unselect list中没搜到的，注意这里不能删除浏览器
            for (int i = 0; i < unselectedApps.size(); i++) {
                SearchAppItem item = unselectedApps.get(i);
                if(item.appInfo.getPkgName().equals(InstalledAppManager.browserPackage)){
                    continue;
                }
                int nPos = item.appName.get().toLowerCase().indexOf(newText.toLowerCase());
                if (nPos == -1) {
                    unselectedApps.remove(i);
                    i--;
                }
            }
        }
        // Returning true tells SearchView the change was handled.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadAppsWhenReady();
    }

    @Override
    public void onAppToggled(SearchAppItem appItem) {
        // Built fresh and replaces the cached list entirely, so cached entries for apps that are
        // not installed are dropped.
        ArrayList<ProxyAppModel> proxyList = new ArrayList<>();
        if(!appItem.isProxyEnabled()){  //相当于没有被选中,需要从proxy list中删除，移到unselected list中
            proxyApps.remove(appItem);
            // The insertion point is the first item whose name sorts after this one; e.g. "Cam"
            // into [Alpha, Beta, Dino] lands at index 2, and an equal name goes after the existing
            // one.
            int pos = 0;
            for(int i=0;i<unselectedApps.size();i++){
                SearchAppItem existAppItem = unselectedApps.get(i);
                if(appItem.appName.get().compareTo(existAppItem.appName.get())<0){
                    break;
                }
                pos++;
            }
            unselectedApps.add(pos,appItem);
        }else{ //从unselect list中删除，并且移动到proxy list中
            unselectedApps.remove(appItem);
            int pos = 0;
            for(int i=0;i<proxyApps.size();i++){
                SearchAppItem existAppItem = proxyApps.get(i);
                if(appItem.appName.get().compareTo(existAppItem.appName.get())<0){
                    break;
                }
                pos++;
            }
            proxyApps.add(pos,appItem);
        }
        //加入现有加速应用
        for(SearchAppItem item:appMap.values()){
            // Reads the flags as already set by the item's toggleCommand, so the toggled app's new
            // state is included.
            if(item.isProxyEnabled()){
                ProxyAppModel proxyApp =new ProxyAppModel();
                proxyApp.setAppPkgName(item.appInfo.getPkgName());
                proxyApp.setAppName(item.appInfo.getAppName());
                proxyList.add(proxyApp);
            }
        }
        //加入浏览器
        SearchAppItem browserApp = appMap.get(InstalledAppManager.browserPackage);
        if(browserApp!=null){
            ProxyAppModel proxyModel = new ProxyAppModel();
            proxyModel.setAppPkgName(browserApp.appInfo.getPkgName());
            proxyModel.setAppName(browserApp.appInfo.getAppName());
            proxyModel.setProxyApp(true);
            proxyList.add(proxyModel);
        }

        // The mode screen rereads the cached proxy list on its next onStart.
        AppStorage.getCache().setProxyApps(proxyList);
    }
}
