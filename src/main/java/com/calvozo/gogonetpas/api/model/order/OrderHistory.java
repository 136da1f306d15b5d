/*
 * One entry of the order history data, kept as seven String fields with plain getters and setters;
 * no field is parsed or checked here.
 */
package com.calvozo.gogonetpas.api.model.order;

/**
 * 订单列表 data内容
 */
public class OrderHistory {
    private String order_id;
    private String product_name;
    private String created_at;
    /**
     * price and the dates are Strings, so any numeric or date arithmetic needs parsing by the
     * caller; an unset field reads as null.
     */
    private String price;
    private String pay_type;
    /**
     * before_expire_date and after_expire_date are a pair stored separately; nothing here relates
     * one to the other.
     */
    private String before_expire_date;
    private String after_expire_date;

    public String getAfter_expire_date() {
        return after_expire_date;
    }

    public String getBefore_expire_date() {
        return before_expire_date;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setAfter_expire_date(String after_expire_date) {
        this.after_expire_date = after_expire_date;
    }

    public void setBefore_expire_date(String before_expire_date) {
        this.before_expire_date = before_expire_date;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
