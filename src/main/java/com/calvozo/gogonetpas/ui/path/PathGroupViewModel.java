/*
 * Represents one collapsible route group in the path list, pairing a GroupInfo with the LoadInfo
 * at the same position. The constructor fills the header fields and builds one PathItemViewModel
 * per route, matching routes and load entries by index. visibleItems holds the rows the view shows
 * and is filled only while the group is expanded. foldCommand toggles expansion by clearing
 * visibleItems or rebuilding rows, and refreshItems lets PathViewModel update the signal icons of
 * built rows without rebuilding them.
 */
package com.calvozo.gogonetpas.ui.path;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.login.logindata.PathLoad;
import com.calvozo.gogonetpas.ui.base.ItemViewModel;
import com.calvozo.gogonetpas.utils.IconUtils;

import java.util.ArrayList;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class PathGroupViewModel extends ItemViewModel<PathViewModel> {
    /**
     * Every row built so far, shown or not; refreshItems walks this list, and an empty list means
     * the header has not been filled yet.
     */
    private ArrayList<PathItemViewModel> pathItems = new ArrayList<>();
    // UI映射
    public ObservableField<String> groupName = new ObservableField<>("");
    public ObservableField<String> groupDescription = new ObservableField<>("");
    public ObservableField<Drawable> groupIcon = new ObservableField<>();
    public ObservableBoolean isExpanded = new ObservableBoolean(); // 是否展开了

    public ObservableList<PathItemViewModel> visibleItems = new ObservableArrayList<>();
    public BindingCommand foldCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Collapsing only empties visibleItems. Expanding calls buildItems, which creates
            // fresh rows for every route and shows them because isExpanded is already true.
            if (isExpanded.get()) {
                isExpanded.set(false);
                visibleItems.clear();
            } else {
                isExpanded.set(true);
                buildItems();
            }
        }
    });
    // ItemBinding
    public ItemBinding<PathItemViewModel> itemBinding = ItemBinding.of(new OnItemBind<PathItemViewModel>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, PathItemViewModel item) {
            // 变量id 布局id
            itemBinding.set(BR.pathItemViewModel, R.layout.path_item);
        }
    });


    // 数据
    private GroupInfo groupInfo;
    private LoadInfo loadInfo;
    private int selectedPathId; // 我的线路页面选中的节点id

    public PathGroupViewModel(@NonNull PathViewModel viewModel, GroupInfo groupInfo, LoadInfo loadInfo, int pathId) {
        super(viewModel);
        this.groupInfo = groupInfo;
        this.loadInfo = loadInfo;
        this.selectedPathId = pathId;
        // 构建一遍成员
        buildItems();
    }

    /**
     * 新建或更新 children
     */
    private void buildItems() {
        // 如果是第一次
        if (pathItems.size() == 0) {
            // 填入基本数据
            isExpanded.set(groupInfo.isFold);
            // 设置图标
            Drawable icon = null;
            try {
                // IconUtils maps the group's icon name to a drawable id; any exception from the
                // lookup leaves groupIcon unset instead of failing the whole group.
                icon = viewModel.getApplication().getDrawable(IconUtils.getIconResId(groupInfo.getGroup_icon()));
            } catch (Exception ex) {
                // 找不到图标时不设置
            }
            if (icon != null) {
                groupIcon.set(icon);
            }

            // 名称
            groupName.set(groupInfo.getGroup_name());
            // 描述
            groupDescription.set(groupInfo.getGroup_description());
            // 确保子项目内容完成数量一致
            if (groupInfo.getPath_list().size() != loadInfo.getPath_list().size()) {
                // Routes and load entries are paired by index, so a length mismatch stops here
                // with no rows, and isExpanded keeps the group's isFold value.
                return;
            }
            //确定当前的选中项是否已经展开
            isExpanded.set(false);
            // This overrides isFold: on first build the group opens only when one of its routes is
            // the selected one. For example, selectedPathId 7 with route ids 3, 7 and 9 expands
            // it.
            for (int ii = 0; ii < groupInfo.getPath_list().size(); ii++) {
                if (groupInfo.getPath_list().get(ii).getPath_id().intValue() == selectedPathId) {
                    isExpanded.set(true);
                }
            }
        }
        // 子项目
        for (int i = 0; i < groupInfo.getPath_list().size(); i++) {
            Path singlePath = groupInfo.getPath_list().get(i);
            PathLoad pathLoad = loadInfo.getPath_list().get(i);
            PathItemViewModel itemViewModel = new PathItemViewModel(viewModel, singlePath, pathLoad, selectedPathId, groupInfo.getGroup_icon());
            pathItems.add(itemViewModel);
            // 加入展开列表
            if (isExpanded.get()) {
                visibleItems.add(itemViewModel);
            }
        }
    }

    /**
     * 仅仅刷新延迟信号
     */
    public void refreshItems() {
        for (PathItemViewModel item : pathItems) {
            item.refreshSignal();
        }
    }

}
