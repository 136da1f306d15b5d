/*
 * Holds the data part of the order response; order_history stays null, not empty, when the JSON
 * lacks that key.
 */
package com.calvozo.gogonetpas.api.model.order;

import java.util.List;

/**
 * 订单列表 返回数据 data内容
 */
public class OrderData {

    private List<OrderHistory> order_history;

    public List<OrderHistory> getOrder_history() {
        return order_history;
    }

    public void setOrder_history(List<OrderHistory> order_history) {
        this.order_history = order_history;
    }
}
