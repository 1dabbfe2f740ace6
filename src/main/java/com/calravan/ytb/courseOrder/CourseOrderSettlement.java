/*
 * Plain holder of a course order's totals, filled through setters and read through getters. Amount
 * fields are double except the full-cut amount, which is a float; integral fields and the item
 * count are int. No setter checks its value or links it to the others, so whoever fills the object
 * must keep the pay amount and pay integral consistent with the totals and deductions.
 */
package com.calravan.ytb.courseOrder;

/**
 * The sums of a course order: amounts in yuan, integrals in points.
 */
public class CourseOrderSettlement {

    private double orderAmount;      //订单总金额
    private int orderIntegral;       //订单总积分
    /**
     * Stored as a float, so a value set from a double keeps only about seven significant digits.
     */
    private float fullCutAmout;      //满减金额
    private double couponAmount;     //优惠券金额
    /**
     * CourseSettlementView sets this to an empty string when no coupon applies.
     */
    private String couponAmountNo;   //优惠券编号
    private int deductionIntegra;    //抵扣积分
    private double orderPayAmount;   //应付金额
    private int orderPayIntegra;     //应付积分
    private int sumNum;              //商品总数

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getOrderIntegral() {
        return orderIntegral;
    }

    public void setOrderIntegral(int orderIntegral) {
        this.orderIntegral = orderIntegral;
    }

    public float getFullCutAmout() {
        return fullCutAmout;
    }

    public void setFullCutAmout(float fullCutAmout) {
        this.fullCutAmout = fullCutAmout;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponAmountNo() {
        return couponAmountNo;
    }

    public void setCouponAmountNo(String couponAmountNo) {
        this.couponAmountNo = couponAmountNo;
    }

    public int getDeductionIntegra() {
        return deductionIntegra;
    }

    public void setDeductionIntegra(int deductionIntegra) {
        this.deductionIntegra = deductionIntegra;
    }

    public double getOrderPayAmount() {
        return orderPayAmount;
    }

    public void setOrderPayAmount(double orderPayAmount) {
        this.orderPayAmount = orderPayAmount;
    }

    public int getOrderPayIntegra() {
        return orderPayIntegra;
    }

    public void setOrderPayIntegra(int orderPayIntegra) {
        this.orderPayIntegra = orderPayIntegra;
    }

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }
}
