/*
 * Drives the order-history list: loadData sets the toolbar title and initial flags and issues the
 * first request, and the refresh command repeats the request on demand. requestOrders builds the
 * request from cached user and device data and runs it through lifecycle, scheduler and error
 * transformers. It then rebuilds the orders list from the reply, wrapping each record in an
 * OrderItemViewModel that itemBinding lays out with order_item. isLoading drives the refresh
 * animation and hasOrders switches between the list and the empty state; failures go to the
 * dialogCallback set by the fragment.
 */
package com.calvozo.gogonetpas.ui.order;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.order.OrderData;
import com.calvozo.gogonetpas.api.model.order.OrderHistory;
import com.calvozo.gogonetpas.api.model.order.OrderRequest;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class OrderViewModel extends ToolbarViewModel {
    // UI映射
    public ObservableBoolean isLoading = new ObservableBoolean(false); // 控制刷新动画
    /**
     * loadData sets this true before the first request, so the empty state stays hidden until a
     * reply says there are no orders.
     */
    public ObservableBoolean hasOrders = new ObservableBoolean(); // 有无订单记录

    // 一个订单列表
    public ObservableList<OrderItemViewModel> orders = new ObservableArrayList<>();

    // ItemBinding
    public ItemBinding<OrderItemViewModel> itemBinding = ItemBinding.of(new OnItemBind<OrderItemViewModel>() {
        @Override
        public void onItemBind(ItemBinding itemBinding, int position, OrderItemViewModel item) {
            // 变量id 布局id
            itemBinding.set(BR.orderItemViewModel, R.layout.order_item);
        }
    });

    // 刷新按钮
    public BindingCommand refreshCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            requestOrders();
        }
    });

    private void initToolbar() {
        setTitleText("订单列表");
    }

    public void loadData() {
        // 初始化标题栏
        initToolbar();
        // 设置UI初始化值
        hasOrders.set(true);
        isLoading.set(false);
        // 尝试查询一次
        requestOrders();
    }

    /**
     * 请求订单历史
     */
    public void requestOrders() {
        // Set before the request goes out; the completion action or the error consumer sets it
        // back to false.
        isLoading.set(true);
        // 组装请求参数
        OrderRequest req = new OrderRequest();
        // The request is filled entirely from cached values: the schema version serves as client
        // type, plus the user's uid and the device MAC.
        req.setClient_type(model.getCache().getSchemaVersion());
        req.setUid(model.getCache().getUserInfo().getUid());
        req.setMac(model.getCache().getMac());
        // 发起请求
        model.getStore().order(req)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<OrderData>>() {
                    @Override
                    public void accept(BaseResponse<OrderData> resp) throws Exception {
                        // Code 0 means the call succeeded; any other code goes with its message to
                        // onWebError, and the list is left untouched.
                        if (resp.getCode() == 0) {
                            // 业务逻辑成功
                            if (resp.getData().getOrder_history() != null && (resp.getData().getOrder_history().size() != 0)) {
                                // A null or empty history turns hasOrders false and empties orders.
                                hasOrders.set(true);
                                //  先清空
                                orders.clear();
                                // 填入数据
                                for (OrderHistory orderHistory : resp.getData().getOrder_history()) {
                                    // The list is cleared first so a refresh replaces rows rather
                                    // than appending to them; each item keeps this view model as
                                    // its parent.
                                    orders.add(new OrderItemViewModel(OrderViewModel.this, orderHistory));
                                }
                            } else {
                                // 无订单记录
                                hasOrders.set(false);
                                orders.clear();
                            }
                        } else {
                            // 业务逻辑失败
                            dialogCallback.onWebError(resp.getCode(), resp.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    // The raw Consumer cast lets this ResponseThrowable handler be passed as the
                    // error consumer. It stops the animation itself, because the completion action
                    // does not run after an error, and then shows the code and message.
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        // 网络错误
                        Logger.d("网络错误");
                        isLoading.set(false);
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        isLoading.set(false);
                    }
                });
    }

}
