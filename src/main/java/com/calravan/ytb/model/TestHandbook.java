/*
 * Carries one test-handbook entry as a Serializable bean of seven String fields, each with a
 * getter and setter and no other logic. No serialVersionUID is declared, so the JVM computes one
 * from the class structure, and adding or renaming a field makes previously serialized copies fail
 * to load.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * TestHandbook
 * 检验手册
 */
public class TestHandbook implements Serializable {

    /**
     * Several fields start with a capital letter, so their setters assign without this. because
     * the lower-case parameter does not shadow them.
     */
    private String ID,//编号
            No,//名称前缀 检验手册 JYSC
            testTitle,//标题
            English,//内容
            ParentNo,//所属项目
            NewstInfo,//状态
            made_dist;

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
