/*
 * Holds one prize record of an activity: the product, its stock and the points needed to exchange
 * it. It has plain fields with matching getters and setters and no logic of its own. Because it is
 * Serializable, a whole instance can be put into an Intent extra or Bundle.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * The fields are public and also have accessors, so code can use either path and both reach the
 * same storage. The accessors add no checks, copying or defaults.
 */
public class Prize implements Serializable {
    public String ID;//序号
    public String Activity_product_no;//活动产品编号
    public String Productname;//产品名称
    public String Ptype;//产品类型
    /**
     * Pnum is the only numeric field, so it is 0 when never set, while every String field is null
     * until assigned.
     */
    public int Pnum;//产品数量(剩余数量)
    /**
     * Exchange points are kept as text, so any comparison or arithmetic with Pnum or a user's
     * balance must parse this first. Parsing fails on null or non-numeric values.
     */
    public String Pintegral;//兑换积分
    public String Pimg;//产品图片url路径
    public String Pnome;//产品描述
    public String Activityno;//活动编号
    public String mader;//创建人工号
    public String mader_time;//创建时间
    public String made_dist;//创建人地市
    public String updater;//更新人
    public String update_time;//更新时间
    /**
     * The eight Remarks fields carry no meaning inside this class; whatever is stored is returned
     * unchanged by their accessors.
     */
    public String Remarks1;//预设1
    public String Remarks2;//预设2
    public String Remarks3;//预设3
    public String Remarks4;//预设4
    public String Remarks5;//预设5
    public String Remarks6;//预设6
    public String Remarks7;//预设7
    public String Remarks8;//预设8
    /**
     * Although it describes a count, Partystatu is stored as text, so callers may get null or a
     * non-numeric string and must handle both.
     */
    public String Partystatu;//参赛人数（根据活动参赛人数总和)

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getActivity_product_no() {
        return Activity_product_no;
    }

    public void setActivity_product_no(String activity_product_no) {
        this.Activity_product_no = activity_product_no;
    }

    public String getProductname() {
        return Productname;
    }

    public void setProductname(String productname) {
        this.Productname = productname;
    }

    public String getPtype() {
        return Ptype;
    }

    public void setPtype(String ptype) {
        this.Ptype = ptype;
    }

    public int getPnum() {
        return Pnum;
    }

    /**
     * Any int is accepted, including zero and negative values; this class does nothing to keep the
     * remaining quantity in any range.
     */
    public void setPnum(int pnum) {
        this.Pnum = pnum;
    }

    public String getPintegral() {
        return Pintegral;
    }

    public void setPintegral(String pintegral) {
        this.Pintegral = pintegral;
    }

    public String getPimg() {
        return Pimg;
    }

    public void setPimg(String pimg) {
        this.Pimg = pimg;
    }

    public String getPnome() {
        return Pnome;
    }

    public void setPnome(String pnome) {
        this.Pnome = pnome;
    }

    public String getActivityno() {
        return Activityno;
    }

    public void setActivityno(String activityno) {
        this.Activityno = activityno;
    }

    public String getMader() {
        return mader;
    }

    public void setMader(String mader) {
        this.mader = mader;
    }

    public String getMader_time() {
        return mader_time;
    }

    public void setMader_time(String mader_time) {
        this.mader_time = mader_time;
    }

    public String getMade_dist() {
        return made_dist;
    }

    public void setMade_dist(String made_dist) {
        this.made_dist = made_dist;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getRemarks1() {
        return Remarks1;
    }

    public void setRemarks1(String remarks1) {
        this.Remarks1 = remarks1;
    }

    public String getRemarks2() {
        return Remarks2;
    }

    public void setRemarks2(String remarks2) {
        this.Remarks2 = remarks2;
    }

    public String getRemarks3() {
        return Remarks3;
    }

    public void setRemarks3(String remarks3) {
        this.Remarks3 = remarks3;
    }

    public String getRemarks4() {
        return Remarks4;
    }

    public void setRemarks4(String remarks4) {
        this.Remarks4 = remarks4;
    }

    public String getRemarks5() {
        return Remarks5;
    }

    public void setRemarks5(String remarks5) {
        this.Remarks5 = remarks5;
    }

    public String getRemarks6() {
        return Remarks6;
    }

    public void setRemarks6(String remarks6) {
        this.Remarks6 = remarks6;
    }

    public String getRemarks7() {
        return Remarks7;
    }

    public void setRemarks7(String remarks7) {
        this.Remarks7 = remarks7;
    }

    public String getRemarks8() {
        return Remarks8;
    }

    public void setRemarks8(String remarks8) {
        this.Remarks8 = remarks8;
    }

    public void setPartystatu(String partystatu) {
        this.Partystatu = partystatu;
    }

    public String getPartystatu() {
        return Partystatu;
    }

}
