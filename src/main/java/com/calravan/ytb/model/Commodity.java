/*
 * Serializable product record: strings for names, codes, shelf state and audit fields plus one int
 * count, each with a direct getter and setter and no logic.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 
 * 商品
 *
 */
public class Commodity implements Serializable {

    private String No;
    private String Shopname; // 商品名称
    private String Simaimg; // 图标地址
    /**
     * Shelf state is text, so test it as "1" or "0"; nothing here restricts it to those values.
     */
    private String Shoptype; // 是否上架 1上架 0下架
    /**
     * The only primitive field: it defaults to 0 instead of null when never set, so 0 cannot be
     * told apart from missing.
     */
    private int Shopnum; // 书籍数量
    private String Ahop; // 商家号(RemartComp)
    private String Snum; // 商品编号 年月日+7位编码
    private String mader; // 创建者号
    /**
     * Spelled marder_time, unlike the other fields; its accessors are getMarder_time and
     * setMarder_time, so anything matching by name must use this spelling.
     */
    private String marder_time; // 创建时间
    private String made_dist; // 0未删除 1 删除
    private String updater; //待修改记录账号
    private String update_time; // 修改时间

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getShopname() {
        return Shopname;
    }

    public void setShopname(String shopname) {
        Shopname = shopname;
    }

    public String getSimaimg() {
        return Simaimg;
    }

    public void setSimaimg(String simaimg) {
        Simaimg = simaimg;
    }

    public String getShoptype() {
        return Shoptype;
    }

    public void setShoptype(String shoptype) {
        Shoptype = shoptype;
    }

    /**
     * Accessors copy values straight through with no range or format check; a negative count is
     * stored as given.
     */
    public int getShopnum() {
        return Shopnum;
    }

    public void setShopnum(int shopnum) {
        Shopnum = shopnum;
    }

    public String getAhop() {
        return Ahop;
    }

    public void setAhop(String ahop) {
        Ahop = ahop;
    }

    public String getSnum() {
        return Snum;
    }

    public void setSnum(String snum) {
        Snum = snum;
    }

    public String getMader() {
        return mader;
    }

    public void setMader(String mader) {
        this.mader = mader;
    }

    public String getMarder_time() {
        return marder_time;
    }

    public void setMarder_time(String marder_time) {
        this.marder_time = marder_time;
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


}
