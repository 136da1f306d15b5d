/*
 * Represents one selectable route row, built by PathGroupViewModel from a Path and its PathLoad at
 * the same index. The constructor calls bindPath once to set name, level, load hint and colour,
 * signal icon and selection. refreshSignal recomputes only the icon after new delay measurements.
 * A click stores the route as the selection in the app cache, broadcasts it under
 * token_speedup_path_refresh and closes the current activity.
 */
package com.calvozo.gogonetpas.ui.path;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.login.logindata.PathLoad;
import com.calvozo.gogonetpas.app.DelayCache;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ItemViewModel;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class PathItemViewModel extends ItemViewModel<PathViewModel> {
    // UI映射
    public ObservableBoolean isChild = new ObservableBoolean(true);
    public ObservableField<String> loadHint = new ObservableField<>();
    public ObservableInt loadColor = new ObservableInt();
    public ObservableField<String> pathName = new ObservableField<>();
    /**
     * Field initializers run after super(viewModel), which is why this field and parentLoading can
     * reach viewModel. Level 4 is the default icon until bindPath picks one.
     */
    public ObservableField<Drawable> signalIcon = new ObservableField<>(viewModel.getApplication().getDrawable(R.drawable.signal_level_4));
    /**
     * Holds the parent's ObservableBoolean instance itself rather than its current value, so every
     * row follows the parent's refresh animation.
     */
    public ObservableBoolean parentLoading = viewModel.isLoading; // 根据父标题栏的刷新事件控制
    public ObservableBoolean isSelected = new ObservableBoolean(false);
    // 点击命令
    public BindingCommand clickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Only this row is marked selected here. The stored SelectPathInfo carries the
            // displayed name, the route id and the group icon name to whoever receives the
            // message.
            isSelected.set(true);
            SelectPathInfo selectPathInfo = new SelectPathInfo();
            selectPathInfo.setPath_name(pathName.get());
            selectPathInfo.setPath_id(path.getPath_id());
            selectPathInfo.setGroup_icon(groupIcon);
            // 写入cache
            AppStorage.getCache().setSelectPath(selectPathInfo);
            // 通知刷新加速线路
            Messenger.getDefault().send(selectPathInfo, "token_speedup_path_refresh");
            AppManager.getAppManager().finishActivity();
        }
    });
    private Path path;
    private PathLoad pathLoad;
    private int selectedPathId;
    private String groupIcon;


    public PathItemViewModel(@NonNull PathViewModel viewModel, Path path, PathLoad pathLoad, int pathId, String groupIcon) {
        super(viewModel);
        // 子列表绑定（未使用）
        new ObservableArrayList<>();
        ItemBinding.of(new OnItemBind<PathItemViewModel>() {
            @Override
            public void onItemBind(ItemBinding itemBinding, int position, PathItemViewModel item) {
                // 变量id 布局id
                itemBinding.set(BR.pathItemViewModel, R.layout.path_item);
            }
        });
        // 数据
        this.path = path;
        this.pathLoad = pathLoad;
        this.selectedPathId = pathId;
        this.groupIcon = groupIcon;
        // 填入必要数据
        bindPath(path);
        // 是否选中
        if (path.getPath_id().intValue() == pathId) {
            isSelected.set(true);
        } else {
            isSelected.set(false);
        }
    }

    public void bindPath(Path path) {
        // 名称
        pathName.set(path.getPath_name());
        // 是否为子线路
        if (path.getLevel().intValue() == 1) {
            // Level 1 routes are top-level; every other level is shown as a child row.
            isChild.set(false);
        } else {
            isChild.set(true);
        }
        // 负载情况
        if (pathLoad.getLoad_value() < 75.00d) {
            // Below 90 the hint stays empty and loadColor keeps the value it had. Only a load of
            // 90 or more sets the high-load text and colour.
            loadHint.set("");
        } else if (pathLoad.getLoad_value() < 90.00d) {
            loadHint.set("");
        } else {
            loadHint.set(viewModel.getApplication().getString(R.string.path_high_load));
            loadColor.set(viewModel.getApplication().getResources().getColor(R.color.path_high_load));
        }
        // 延迟
        int delay = pathLoad.getB_delay() + DelayCache.getInstance().getDelay(path.getEntrance_ip());
        // Delay adds the PathLoad's b_delay to DelayCache's delay for the route's entrance IP. For
        // example, 100 + 80 = 180 is under 300 but not under 150, giving level 3; 900 or more
        // gives level 1.
        if (delay < 150) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_4));
        } else if (delay < 300) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_3));
        } else if (delay < 900) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_2));
        } else {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_1));
        }

        // 选中情况
        if (selectedPathId == path.getPath_id().intValue()) {
            isSelected.set(true);
        } else {
            isSelected.set(false);
        }
    }

    // 只更新信号图标
    public void refreshSignal() {
        // Uses the same thresholds as bindPath, for when delays change but the route and load data
        // do not.
        int delay = pathLoad.getB_delay() + DelayCache.getInstance().getDelay(path.getEntrance_ip());
        if (delay < 150) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_4));
        } else if (delay < 300) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_3));
        } else if (delay < 900) {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_2));
        } else {
            signalIcon.set(viewModel.getApplication().getDrawable(R.drawable.signal_level_1));
        }
    }
}
