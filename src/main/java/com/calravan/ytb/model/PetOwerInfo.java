/*
 * Plain data holder for one pet owner's profile. Every field is a String with a matching getter
 * and setter, and no method checks, converts or derives anything, so whatever a caller stores
 * comes back as is. There is only the default constructor, so each field starts as null until its
 * setter runs. It does not implement Serializable, unlike PostCards, Settlement or ShareObject.
 */
package com.calravan.ytb.model;

/***
 * 宠主个人信息类
 */
public class PetOwerInfo {
    private String c_id;//宠主ID
    private String c_name;//宠主用户名
    private String c_gender;//性别
    private String c_headportrait;//头像
    private String c_provincialcity;//所在城市
    private String c_addr;//详细地址
    /**
     * Coordinates are kept as text, so any distance or map use must parse them first; a null or
     * non-numeric value is not rejected here.
     */
    private String c_longitude;//经度
    private String c_latitude;//纬度
    private String c_email;//电子邮箱
    private String c_realname;//真实姓名
    private String c_statu;//状态
    private String c_userlevel;//用户等级
    /**
     * Registration time is also plain text, in whatever format the caller supplied.
     */
    private String c_registrationTime;//注册时间
    private String c_imid;//IM_ID
    private String c_impsd;//密码
    /**
     * The fields from here down carry no labels; their meaning comes only from whoever fills them,
     * and like the rest they default to null.
     */
    private String c_invitation_code;
    private String c_invitation_user;
    private String c_b_company;
    private String c_remarks1;
    private String c_remarks2;
    private String c_remarks_dec1;
    private String c_remarks_dec2;

    /**
     * Getters such as this one return the stored reference directly, so null comes back when the
     * matching setter was never called.
     */
    public String getC_id() {
        return c_id;
    }

    /**
     * Setters take the field's own name as the parameter and need the this. prefix to reach the
     * field instead of the shadowing parameter.
     */
    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_gender() {
        return c_gender;
    }

    public void setC_gender(String c_gender) {
        this.c_gender = c_gender;
    }

    public String getC_headportrait() {
        return c_headportrait;
    }

    public void setC_headportrait(String c_headportrait) {
        this.c_headportrait = c_headportrait;
    }

    public String getC_provincialcity() {
        return c_provincialcity;
    }

    public void setC_provincialcity(String c_provincialcity) {
        this.c_provincialcity = c_provincialcity;
    }

    public String getC_addr() {
        return c_addr;
    }

    public void setC_addr(String c_addr) {
        this.c_addr = c_addr;
    }

    public String getC_longitude() {
        return c_longitude;
    }

    public void setC_longitude(String c_longitude) {
        this.c_longitude = c_longitude;
    }

    public String getC_latitude() {
        return c_latitude;
    }

    public void setC_latitude(String c_latitude) {
        this.c_latitude = c_latitude;
    }

    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

    public String getC_realname() {
        return c_realname;
    }

    public void setC_realname(String c_realname) {
        this.c_realname = c_realname;
    }

    public String getC_statu() {
        return c_statu;
    }

    public void setC_statu(String c_statu) {
        this.c_statu = c_statu;
    }

    public String getC_userlevel() {
        return c_userlevel;
    }

    public void setC_userlevel(String c_userlevel) {
        this.c_userlevel = c_userlevel;
    }

    public String getC_registrationTime() {
        return c_registrationTime;
    }

    public void setC_registrationTime(String c_registrationTime) {
        this.c_registrationTime = c_registrationTime;
    }

    public String getC_imid() {
        return c_imid;
    }

    public void setC_imid(String c_imid) {
        this.c_imid = c_imid;
    }

    public String getC_impsd() {
        return c_impsd;
    }

    public void setC_impsd(String c_impsd) {
        this.c_impsd = c_impsd;
    }

    public String getC_invitation_code() {
        return c_invitation_code;
    }

    public void setC_invitation_code(String c_invitation_code) {
        this.c_invitation_code = c_invitation_code;
    }

    public String getC_invitation_user() {
        return c_invitation_user;
    }

    public void setC_invitation_user(String c_invitation_user) {
        this.c_invitation_user = c_invitation_user;
    }

    public String getC_b_company() {
        return c_b_company;
    }

    public void setC_b_company(String c_b_company) {
        this.c_b_company = c_b_company;
    }

    public String getC_remarks1() {
        return c_remarks1;
    }

    public void setC_remarks1(String c_remarks1) {
        this.c_remarks1 = c_remarks1;
    }

    public String getC_remarks2() {
        return c_remarks2;
    }

    public void setC_remarks2(String c_remarks2) {
        this.c_remarks2 = c_remarks2;
    }

    public String getC_remarks_dec1() {
        return c_remarks_dec1;
    }

    public void setC_remarks_dec1(String c_remarks_dec1) {
        this.c_remarks_dec1 = c_remarks_dec1;
    }

    public String getC_remarks_dec2() {
        return c_remarks_dec2;
    }

    /**
     * The class ends without equals, hashCode or toString overrides, so two owners with equal
     * fields still compare unequal by identity.
     */
    public void setC_remarks_dec2(String c_remarks_dec2) {
        this.c_remarks_dec2 = c_remarks_dec2;
    }

}
