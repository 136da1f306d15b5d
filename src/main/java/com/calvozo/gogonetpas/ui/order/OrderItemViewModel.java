/*
 * Turns one OrderHistory record into display strings for a row of the order list. The constructor
 * stores the record and fills every observable field at once, so the row shows data as soon as it
 * is bound. Each field except the product name joins a localized label from the string resources
 * to the record's value.
 */
package com.calvozo.gogonetpas.ui.order;

import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.order.OrderHistory;
import com.calvozo.gogonetpas.ui.base.ItemViewModel;

import me.goldze.mvvmhabit.base.BaseApplication;

public class OrderItemViewModel extends ItemViewModel<OrderViewModel> {
    // UI映射
    public ObservableField<String> orderNo = new ObservableField<>();
    public ObservableField<String> productName = new ObservableField<>();
    public ObservableField<String> createdAt = new ObservableField<>();
    public ObservableField<String> beforeExpireDate = new ObservableField<>();
    public ObservableField<String> afterExpireDate = new ObservableField<>();
    public ObservableField<String> payType = new ObservableField<>();
    public ObservableField<String> price = new ObservableField<>();

    private OrderHistory history;

    public OrderItemViewModel(OrderViewModel viewModel, OrderHistory history) {
        super(viewModel);
        this.history = history;
        // 字段填充
        fillFields();
    }

    /**
     * Labels join with a colon, so an order id of 123 shows as the order_no text followed by
     * ":123". Price uses a space instead, and a null value from the record prints as the text
     * null.
     */
    public void fillFields() {
        orderNo.set(BaseApplication.getInstance().getString(R.string.order_no) + ":" + history.getOrder_id());
        productName.set(history.getProduct_name());
        createdAt.set(BaseApplication.getInstance().getString(R.string.order_created_at) + ":" + history.getCreated_at());
        beforeExpireDate.set(BaseApplication.getInstance().getString(R.string.order_expire_before) + ":" + history.getBefore_expire_date());
        afterExpireDate.set(BaseApplication.getInstance().getString(R.string.order_expire_after) + ":" + history.getAfter_expire_date());
        payType.set(BaseApplication.getInstance().getString(R.string.order_pay_type) + ":" + history.getPay_type());
        price.set(BaseApplication.getInstance().getString(R.string.order_price) + " " + history.getPrice());
    }
}
