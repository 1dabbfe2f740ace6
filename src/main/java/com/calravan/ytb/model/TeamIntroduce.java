/*
 * Holds one department-head or team introduction record as a plain mutable bean whose only
 * behaviour is a getter and setter for each field. There is no validation, no default and no
 * derived value, so every field reads null until a caller sets it. The fields form three groups:
 * identity and ownership (b_id, b_doctor_information, b_name, b_real_name, h_account and the
 * picture URL), the numbered b_remarks display slots for unit, name, department, titles and long
 * texts, and the mader/updater audit group. Unlike the other model classes here it does not
 * implement Serializable, so it cannot be written with Java object serialization as it stands.
 */
package com.calravan.ytb.model;

/**
 * TeamIntroduce
 * 科主任/团队介绍
 */
public class TeamIntroduce {

    /**
     * Every value, including the counter-like b_id, is stored as a String. Sorting or arithmetic
     * on one needs an explicit parse first, and an empty string and null stay distinct states that
     * the class never normalises.
     */
    private String b_id,//自增编号
            b_doctor_information,//病理管理编号
            b_name,//用户名
            b_real_name,//用户真实姓名
            b_remarks,//头像URL
            h_account;//所属医院

    /**
     * The accessors for b_url_pictu come before its field declaration; Java resolves fields
     * anywhere in the class body, so this order has no effect on behaviour.
     */
    public String getB_url_pictu() {
        return b_url_pictu;
    }

    public void setB_url_pictu(String b_url_pictu) {
        this.b_url_pictu = b_url_pictu;
    }

    private String b_url_pictu;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getB_doctor_information() {
        return b_doctor_information;
    }

    public void setB_doctor_information(String b_doctor_information) {
        this.b_doctor_information = b_doctor_information;
    }

    public String getB_name() {
        return b_name;
    }

    public void setB_name(String b_name) {
        this.b_name = b_name;
    }

    public String getB_real_name() {
        return b_real_name;
    }

    public void setB_real_name(String b_real_name) {
        this.b_real_name = b_real_name;
    }

    public String getB_remarks() {
        return b_remarks;
    }

    public void setB_remarks(String b_remarks) {
        this.b_remarks = b_remarks;
    }

    public String getH_account() {
        return h_account;
    }

    public void setH_account(String h_account) {
        this.h_account = h_account;
    }

    /**
     * Only the trailing comments fix which slot holds which text; the code does not. Everything
     * that reads or writes these fields must agree on the same slot numbers, and swapping two
     * slots compiles cleanly but shows the wrong text.
     */
    private String
            b_ccompany_id,//分班（全部显示为1）
            b_remarks1,//单位
            b_remarks2,//姓名
            b_remarks3,//科室
            b_remarks4,//标题（主任标题）
            b_remarks5,//科内多个标题1
            b_remarks6,//科内多个标题2
            b_remarks7,//日本文 标题
            b_remarks_dec1,//特长（暂不使用）
            b_remarks_dec2,//内容（证书等）
            b_remarks_dec3,//内容2
            b_remarks_text,//个人简介
            b_remarks_text1,//特长1
            b_remarks_text2;//擅长项目

    public String getB_ccompany_id() {
        return b_ccompany_id;
    }

    public void setB_ccompany_id(String b_ccompany_id) {
        this.b_ccompany_id = b_ccompany_id;
    }

    public String getB_remarks1() {
        return b_remarks1;
    }

    public void setB_remarks1(String b_remarks1) {
        this.b_remarks1 = b_remarks1;
    }

    public String getB_remarks2() {
        return b_remarks2;
    }

    public void setB_remarks2(String b_remarks2) {
        this.b_remarks2 = b_remarks2;
    }

    public String getB_remarks3() {
        return b_remarks3;
    }

    public void setB_remarks3(String b_remarks3) {
        this.b_remarks3 = b_remarks3;
    }

    public String getB_remarks4() {
        return b_remarks4;
    }

    public void setB_remarks4(String b_remarks4) {
        this.b_remarks4 = b_remarks4;
    }

    public String getB_remarks5() {
        return b_remarks5;
    }

    public void setB_remarks5(String b_remarks5) {
        this.b_remarks5 = b_remarks5;
    }

    public String getB_remarks6() {
        return b_remarks6;
    }

    public void setB_remarks6(String b_remarks6) {
        this.b_remarks6 = b_remarks6;
    }

    public String getB_remarks7() {
        return b_remarks7;
    }

    public void setB_remarks7(String b_remarks7) {
        this.b_remarks7 = b_remarks7;
    }

    public String getB_remarks_dec1() {
        return b_remarks_dec1;
    }

    public void setB_remarks_dec1(String b_remarks_dec1) {
        this.b_remarks_dec1 = b_remarks_dec1;
    }

    public String getB_remarks_dec2() {
        return b_remarks_dec2;
    }

    public void setB_remarks_dec2(String b_remarks_dec2) {
        this.b_remarks_dec2 = b_remarks_dec2;
    }

    public String getB_remarks_dec3() {
        return b_remarks_dec3;
    }

    public void setB_remarks_dec3(String b_remarks_dec3) {
        this.b_remarks_dec3 = b_remarks_dec3;
    }

    public String getB_remarks_text() {
        return b_remarks_text;
    }

    public void setB_remarks_text(String b_remarks_text) {
        this.b_remarks_text = b_remarks_text;
    }

    public String getB_remarks_text1() {
        return b_remarks_text1;
    }

    public void setB_remarks_text1(String b_remarks_text1) {
        this.b_remarks_text1 = b_remarks_text1;
    }

    public String getB_remarks_text2() {
        return b_remarks_text2;
    }

    public void setB_remarks_text2(String b_remarks_text2) {
        this.b_remarks_text2 = b_remarks_text2;
    }

    public String getMader() {
        return mader;
    }

    public void setMader(String mader) {
        this.mader = mader;
    }

    /**
     * The audit fields carry no comments of their own. marder_time and update_time are Strings, so
     * their format is whatever the caller stores, and no setter here updates them when other
     * fields change.
     */
    private String
            mader,
            marder_time,
            made_dist,
            updater,
            update_time;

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
