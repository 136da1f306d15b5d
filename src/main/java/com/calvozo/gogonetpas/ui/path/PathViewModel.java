/*
 * Backs the path-selection screen: two automatic routes (game and video) plus groups of concrete
 * routes read from the app cache. loadData shows cached data at once, then waits for DelayCache to
 * finish measuring and refreshes again on the main thread. The toolbar's right button starts a new
 * measurement with the same refresh afterwards. Choosing an automatic route or a row writes a
 * SelectPathInfo to the cache, broadcasts it under token_speedup_path_refresh and closes the
 * activity. groups is kept so onDestroy and the manual refresh can write the group list back to
 * the cache.
 */
package com.calvozo.gogonetpas.ui.path;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpas.app.DelayCache;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.utils.MainThreadHandler;

import java.util.ArrayList;

import com.orhanobut.logger.Logger;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class PathViewModel extends ToolbarViewModel {
    /**
     * Read from the cache the first time refreshPaths finds items empty.
     */
    private ArrayList<GroupInfo> groups;

    // UI字段
    public ObservableBoolean isLoading = new ObservableBoolean(false); // 控制刷新动画
    public ObservableBoolean isGameSelected = new ObservableBoolean(true); // 游戏自动线路是否选中
    public ObservableBoolean isVideoSelected = new ObservableBoolean(false); // 影音自动线路是否选中

    public ObservableList<PathGroupViewModel> items = new ObservableArrayList<>();

    // ItemBinding
    public ItemBinding<PathGroupViewModel> itemBinding = ItemBinding.of(new OnItemBind<PathGroupViewModel>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, PathGroupViewModel item) {
            // 变量id 布局id
            itemBinding.set(BR.pathGroupItemViewModel, R.layout.path_group_item);
        }
    });


    // 点击游戏自动线路
    public BindingCommand gameRouteCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            Logger.d("点击游戏线路");
            SelectPathInfo info = new SelectPathInfo();
            info.setPath_name("游戏自动线路");
            // Path id 0 marks an automatic route, and the game flag tells the two apart;
            // refreshPaths reads the same pair back to restore the highlight.
            info.setPath_id(0);
            info.setGame(true); // 标记以游戏线路为主
            isGameSelected.set(true);
            isVideoSelected.set(false);
            // 写入缓存
            model.getCache().setSelectPath(info);
            // 通知刷新加速线路
            Messenger.getDefault().send(info, "token_speedup_path_refresh");
            AppManager.getAppManager().finishActivity();
        }
    });

    // 影音自动线路
    public BindingCommand videoRouteCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            SelectPathInfo info = new SelectPathInfo();
            info.setPath_name("影音自动线路");
            info.setPath_id(0);
            info.setGame(false); // 标记以影音线路为主
            isGameSelected.set(false);
            isVideoSelected.set(true);
            // 写入缓存
            model.getCache().setSelectPath(info);
            // 通知刷新加速线路
            Messenger.getDefault().send(info, "token_speedup_path_refresh");
            AppManager.getAppManager().finishActivity();
        }
    });

    /**
     * 刷新所有线路信息
     */
    private void refreshPaths() {
        final SelectPathInfo selectedPath = model.getCache().getSelectPath();
        // 是否选中了自动线路
        if (selectedPath.getPath_id() == 0) {
            if (selectedPath.isGame()) {
                isGameSelected.set(true);
                isVideoSelected.set(false);
            } else {
                isGameSelected.set(false);
                isVideoSelected.set(true);
            }
        } else {
            // 选中了具体线路，自动线路都不选中
            isGameSelected.set(false);
            isVideoSelected.set(false);
        }

        // Rows are built only while the list is empty. After that a refresh only recomputes signal
        // icons, so new group or load data in the cache does not change the rows shown.
        if (items.size() == 0) {
            items.clear();
            // 线路组信息
            groups = model.getCache().getGroupInfo();
            // 延迟和负载数据
            ArrayList<LoadInfo> loadInfos = model.getCache().getLoadInfoList();
            // 如果不相等 直接返回
            if (groups.size() != loadInfos.size()) {
                // Groups and load entries are paired by index, so differing counts leave the list
                // empty.
                return;
            }
            // 依次添加
            for (int i = 0; i < groups.size(); i++) {
                items.add(new PathGroupViewModel(this, groups.get(i), loadInfos.get(i), selectedPath.getPath_id()));
            }
        } else {
            for (PathGroupViewModel item : items) {
                item.refreshItems();
            }
        }
    }


    /**
     * 初始化标题栏文字
     */
    private void initToolbar() {
        setTitleText("选择线路");
        // The right text is an icon glyph from resources followed by the refresh label.
        setRightText(getApplication().getString(R.string.icon_refresh) + " " + "刷新");
    }

    /**
     * 标题栏的右侧点击事件 实际上是刷新线路
     */
    @Override
    protected void onRightClick() {
        // 更新刷新动画
        isLoading.set(true);
        // 刷新线路数据
        DelayCache.getInstance().startDetection(new DelayCache.DelayCallback() {
            // onReady may arrive off the main thread. isLoading is cleared there directly,
            // possibly before the posted refresh has run.
            @Override
            public void onReady() {
                // 需要在UI线程中显示
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because it updates bound lists; the cached group
                        // list is written back before the rows refresh.
                        model.getCache().setGroupInfoList(groups);
                        refreshPaths();
                    }
                });
                // 更新刷新动画
                isLoading.set(false);
            }
        });
    }

    /**
     * refreshPaths runs at once with cached data so the screen is not blank, and again once
     * DelayCache reports that measurement is done.
     */
    public void loadData() {
        // 设置UI初始化值
        isLoading.set(true);
        // 刷新线路信息
        refreshPaths();
        // 初始化工具栏
        initToolbar();
        // 等待延迟测速结束
        DelayCache.getInstance().notifyWhenReady(new DelayCache.DelayCallback() {
            @Override
            public void onReady() {
                isLoading.set(false);
                // 需要在UI线程中显示
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新线路信息
                        refreshPaths();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 还原线路组信息
        model.getCache().setGroupInfoList(groups);
    }

}
