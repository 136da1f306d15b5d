/*
 * Holds account details from a login: email, phone, nickname, product id and name, an expiry date
 * string and an expired flag. It also holds flow totals, free time and free trial values, an
 * is_china value, a uid and a wx_bind flag. The getters are plain reads, and no field is computed
 * from another.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

public class UserInfo {

    private String email;
    /**
     * expire_date is kept as a String and never parsed here, and is_expire is a separate flag, so
     * nothing in this class keeps the two consistent.
     */
    private String expire_date;
    /**
     * flow_sum, is_china and uid are boxed Integers behind int getters and setters, so reading one
     * before it is set throws NullPointerException; free_time keeps Integer on both sides and can
     * return null.
     */
    private Integer flow_sum;
    private Integer free_time;
    /**
     * free_trial and wx_bind are primitives, so they read false until set.
     */
    private boolean free_trial;
    private Integer is_china;
    /**
     * is_expire is a Boolean but isIs_expire returns boolean, so it throws NullPointerException
     * until setIs_expire has run.
     */
    private Boolean is_expire;
    private String nickname;
    private String phone;
    private String product_id;
    private String product_name;
    private Integer uid;
    /**
     * used_flow is a Double behind double accessors and follows the same unboxing rule; nothing
     * here compares it with flow_sum.
     */
    private Double used_flow;
    private boolean wx_bind;

    public String getEmail() {
        return email;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public int getFlow_sum() {
        return flow_sum;
    }

    public Integer getFree_time() {
        return free_time;
    }

    public int getIs_china() {
        return is_china;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getUid() {
        return uid;
    }

    public double getUsed_flow() {
        return used_flow;
    }

    public boolean isFree_trial() {
        return free_trial;
    }

    public boolean isIs_expire() {
        return is_expire;
    }

    public boolean isWx_bind() {
        return wx_bind;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setFlow_sum(int flow_sum) {
        this.flow_sum = flow_sum;
    }

    public void setFree_time(Integer free_time) {
        this.free_time = free_time;
    }

    public void setFree_trial(boolean free_trial) {
        this.free_trial = free_trial;
    }

    public void setIs_china(int is_china) {
        this.is_china = is_china;
    }

    public void setIs_expire(boolean is_expire) {
        this.is_expire = is_expire;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsed_flow(double used_flow) {
        this.used_flow = used_flow;
    }

    public void setWx_bind(boolean wx_bind) {
        this.wx_bind = wx_bind;
    }
}
