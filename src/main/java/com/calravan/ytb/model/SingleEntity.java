/*
 * Serializable order bean holding totals, payment details, the product list and status codes for
 * one order. Fields are plain storage with no computation, so totals such as t_paymentmoney hold
 * only what callers set. Two status codes coexist, the String t_ordertype on its 6 to 10 scale and
 * the int orderType on its -2 to 2 scale, and nothing here keeps them in step.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 订单Bean
 */
public class SingleEntity implements Serializable {
    private float marketvaluePrice;//商品总市场价
    private String t_orderNo;//订单号
    private float t_discountmoney;//总优惠
    private int t_sumnum;//商品数量
    private float t_money;//商品金额
    /**
     * An int count, unlike the float money fields beside it.
     */
    private int t_Giftcard;//使用红积分
    private float t_Postage;//邮费
    private String t_coupon ;//优惠券

    private float t_giftmoney;	//礼品卡使用金额
    private String t_address;//收货地址
    private String t_paytype;//支付类型
    private String t_paymenttype;//微信、支付宝
    private String t_Paymentno;//支付流水号
    private float t_paymentmoney;//支付金额
    private String t_ordertype;//订单类型（6待支付、7、等待发货、8、等待收货、9、等待评价、10、完成）
    /**
     * setOrderItems stores the caller's list itself, so later changes to that list show up here;
     * it is null until set.
     */
    private ArrayList<OrderProduct> orderItems;//商品列表
    private String order_from;//订单归属医院or平台
    private String h_account;//医院服务名称
    private String full_cut;//满减最优规格
    private String discount_rate;//折扣最优规格
    /**
     * single_is_rmb and hospitalNo start as "" while the other String fields start as null, so
     * empty and unset look different to callers.
     */
    private String single_is_rmb = "";//购买类型

    /**
     * Defaults to 0, which the codes listed here read as awaiting payment.
     */
    private int orderType = 0;//订单状态 0：待支付 1：待收货 2：已完成 -1：已取消 -2：已删除
    private String t_vipno;//宠主No

    private String hospitalNo = "";//医院No
    private String sku_y_n;// 是否有SKU

    public float getT_giftmoney() {
        return t_giftmoney;
    }

    public void setT_giftmoney(float t_giftmoney) {
        this.t_giftmoney = t_giftmoney;
    }

    public String getFull_cut() {
        return full_cut;
    }

    public void setFull_cut(String full_cut) {
        this.full_cut = full_cut;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getSingle_is_rmb() {
        return single_is_rmb;
    }

    public void setSingle_is_rmb(String single_is_rmb) {
        this.single_is_rmb = single_is_rmb;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public ArrayList<OrderProduct> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderProduct> orderItems) {
        this.orderItems = orderItems;
    }


    public float getMarketvaluePrice() {
        return marketvaluePrice;
    }

    public void setMarketvaluePrice(float marketvaluePrice) {
        this.marketvaluePrice = marketvaluePrice;
    }

    public int getT_Giftcard() {
        return t_Giftcard;
    }

    public void setT_Giftcard(int t_Giftcard) {
        this.t_Giftcard = t_Giftcard;
    }

}
