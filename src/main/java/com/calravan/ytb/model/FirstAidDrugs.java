/*
 * Holds one first-aid drug entry: id, number, Chinese and English names, a link to a standard drug
 * number, a specification, the millilitre and case figures for a small and a large bottle, and a
 * made_dist field. Each of the eleven String fields is set and read without conversion or checks.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class FirstAidDrugs implements Serializable {
    private String ID;//急救药品对应表id
    private String No;//急救药品对应表编号
    private String Firstname;//急救药品中文名称
    private String English;//急救药品英文名称
    private String ParentNo;//标准用药名编号
    private String Specifications;//药品规格
    /**
     * The bottle figures are text, so any calculation with them needs the caller to parse them
     * first; for example, "10" and "5" become 10 and 5, which gives 2 when divided. A null or
     * non-numeric value is not caught here.
     */
    private String x_ml;//毫升（小瓶）
    private String x_num;//病例数（小瓶）
    private String y_ml;//毫升（大瓶）
    private String y_num;//病例数（大瓶）
    private String made_dist;//急救药物

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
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

    public String getSpecifications() {
        return Specifications;
    }

    public void setSpecifications(String specifications) {
        Specifications = specifications;
    }

    public String getX_ml() {
        return x_ml;
    }

    public void setX_ml(String x_ml) {
        this.x_ml = x_ml;
    }

    public String getX_num() {
        return x_num;
    }

    public void setX_num(String x_num) {
        this.x_num = x_num;
    }

    public String getY_ml() {
        return y_ml;
    }

    public void setY_ml(String y_ml) {
        this.y_ml = y_ml;
    }

    public String getY_num() {
        return y_num;
    }

    public void setY_num(String y_num) {
        this.y_num = y_num;
    }

    public String getMade_dist() {
        return made_dist;
    }

    public void setMade_dist(String made_dist) {
        this.made_dist = made_dist;
    }
}
