/*
 * Carries one drug-dosage row as Strings: identifiers, the Chinese and English names of a test
 * indicator, a link to a standard drug number, descriptive text, a duration and two status
 * markers. Each accessor reads or replaces one field, and no value is validated.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class DrugDosage implements Serializable {
    private String ID;//用药剂量id
    private String No;//用药剂量编号
    private String testTitle;//检查指标中文名
    private String English;//检查指标英文名
    private String ParentNo;//标准用药名编号
    private String Zliaoqianjc;//具体描述治疗前检查
    private String Cuijianjl;//具体描述才检查
    /**
     * Duration is free text, so any arithmetic on it needs the caller to parse it, and a null or
     * non-numeric value reaches that caller unchecked.
     */
    private String Durationd;//用药持续时长
    private String Remarks;//备注信息
    private String NewstInfo;//最新信息修改标识
    private String made_dist;//记录状态标识
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
    /**
     * The field starts with a single capital, so bean tools see the property as "no" through getNo
     * and setNo, while tools that reflect on fields see "No".
     */
    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }
    public String getTestTitle() {
        return testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }
    public String getEnglish() {
        return English;
    }

    public void setEnglish(String english) {
        English = english;
    }

    public String getParentNo() {
        return ParentNo;
    }

    public void setParentNo(String parentNo) {
        ParentNo = parentNo;
    }
    public String getZliaoqianjc() {
        return Zliaoqianjc;
    }

    public void setZliaoqianjc(String zliaoqianjc) {
        Zliaoqianjc = zliaoqianjc;
    }
    public String getCuijianjl() {
        return Cuijianjl;
    }

    public void setCuijianjl(String cuijianjl) {
        Cuijianjl = cuijianjl;
    }

    public String getDurationd() {
        return Durationd;
    }

    public void setDurationd(String durationd) {
        Durationd = durationd;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getNewstInfo() {
        return NewstInfo;
    }

    public void setNewstInfo(String newstInfo) {
        NewstInfo = newstInfo;
    }

    public String getMade_dist() {
        return made_dist;
    }

    public void setMade_dist(String made_dist) {
        this.made_dist = made_dist;
    }
}
