/*
 * Describes one activity: its identity, title, description, status code, type, who changed it last
 * and when, five remark slots, a chain of timing values, and two int figures for points deducted
 * and the sign-up threshold. Setters store values as given. They do not check the status range or
 * the order of the times, and getters return the values unchanged.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/*
**活动表
 */
public class Event implements Serializable{
    private String ID;//id
    private String Activityno;//活动编号
    private String Activitytitle;//活动标题
    private String Activitytime;//活动开始时间
    private String Description;//活动描述
    /**
     * Status is a String, so checks against the listed codes must compare text, for example
     * "2".equals(getAstatu()), and any other text is accepted.
     */
    private String Astatu;//活动状态0、草稿 1、审核中 2、报名中 3、活动中4、已结束 -1、取消
    private String Activitytype;//活动类型
    private String mader;// 操作者id
    private String marder_time;//最后修改时间
    /**
     * Only the first remark slot is spelled Remark1, and the others are Remarks2 to Remarks5; each
     * accessor follows its own field's spelling, as in getRemark1 and getRemarks2.
     */
    private String Remark1;//0、(非优连宠) 1(优连宠）
    private String Remarks2;
    private String Remarks3;
    private String Remarks4;
    private String Remarks5;
    private String end_time;//活动结束时间
    /**
     * Unlike the String fields, integral and applicantsnum are int, so an object that was never
     * set reads 0 rather than null, and an absent value cannot be told apart from a real zero.
     */
    private int integral;//抵扣积分
    private int applicantsnum;//活动开启人数（门槛）
    /**
     * The preheat, start, countdown and end times are separate text values; nothing here derives
     * one from another or checks that they run in order.
     */
    private String startpreheat_time;// 活动预热开始时间（蓄力时间）
    private String start_time;//开始时间
    private String endcountdown_time;//倒计时开始时间（阴影）

    public String getRemarks3() {
        return Remarks3;
    }

    public void setRemarks3(String remarks3) {
        Remarks3 = remarks3;
    }

    public String getRemarks4() {
        return Remarks4;
    }

    public void setRemarks4(String remarks4) {
        Remarks4 = remarks4;
    }

    public String getRemarks5() {
        return Remarks5;
    }

    public void setRemarks5(String remarks5) {
        Remarks5 = remarks5;
    }

    public String getStartpreheat_time() {
        return startpreheat_time;
    }

    public void setStartpreheat_time(String startpreheat_time) {
        this.startpreheat_time = startpreheat_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEndcountdown_time() {
        return endcountdown_time;
    }

    public void setEndcountdown_time(String endcountdown_time) {
        this.endcountdown_time = endcountdown_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * A negative or very large int is stored as given; no bound on the points is applied here.
     */
    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getApplicantsnum() {
        return applicantsnum;
    }

    public void setApplicantsnum(int applicantsnum) {
        this.applicantsnum = applicantsnum;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getActivityno() {
        return Activityno;
    }

    public void setActivityno(String activityno) {
        Activityno = activityno;
    }

    public String getActivitytitle() {
        return Activitytitle;
    }

    public void setActivitytitle(String activitytitle) {
        Activitytitle = activitytitle;
    }

    public String getActivitytime() {
        return Activitytime;
    }

    public void setActivitytime(String activitytime) {
        Activitytime = activitytime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAstatu() {
        return Astatu;
    }

    public void setAstatu(String astatu) {
        Astatu = astatu;
    }

    public String getActivitytype() {
        return Activitytype;
    }

    public void setActivitytype(String activitytype) {
        Activitytype = activitytype;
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

    public String getRemark1() {
        return Remark1;
    }

    public void setRemark1(String remark1) {
        Remark1 = remark1;
    }

    public String getRemarks2() {
        return Remarks2;
    }

    public void setRemarks2(String remarks2) {
        Remarks2 = remarks2;
    }
}
