/*
 * Represents one top notice as a Serializable bean of Strings: status and number, title and
 * description, up to four image URLs, reply and view counts, and two time strings, all with plain
 * getters and setters. Nothing is computed or checked, and each field stays null until it is set.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

public class TopMessage implements Serializable {

    private String topstatu;//顶部通知状态
    private String topno;//顶部通知NO
    private String title;//标题
    private String description;//描述
    /**
     * The four image slots are independent and nothing requires them to be filled in order. A
     * reader must check each one for null rather than stop at the first empty slot.
     */
    private String Imgurl1;//消息图片
    private String Imgurl2;
    private String Imgurl3;
    private String Imgurl4;

    /**
     * The id accessors sit above the declaration of id; placement in the class body does not
     * change behaviour.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;
    /**
     * Both counts are Strings, so incrementing or comparing them means parsing first, and a
     * missing count reads null, not zero.
     */
    private String replynumber;//回复数量
    private String looknumber;//查看数量
    /**
     * fbtime and marder_time are plain Strings with no format imposed, so ordering notices by time
     * requires parsing them with whatever format the caller stored.
     */
    private String fbtime,marder_time;



    public String getTopstatu() {
        return topstatu;
    }

    public void setTopstatu(String topstatu) {
        this.topstatu = topstatu;
    }

    public String getTopno() {
        return topno;
    }

    public void setTopno(String topno) {
        this.topno = topno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgurl1() {
        return Imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        Imgurl1 = imgurl1;
    }

    public String getImgurl2() {
        return Imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        Imgurl2 = imgurl2;
    }

    public String getImgurl3() {
        return Imgurl3;
    }

    public void setImgurl3(String imgurl3) {
        Imgurl3 = imgurl3;
    }

    public String getImgurl4() {
        return Imgurl4;
    }

    public void setImgurl4(String imgurl4) {
        Imgurl4 = imgurl4;
    }

    public String getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(String replynumber) {
        this.replynumber = replynumber;
    }

    public String getLooknumber() {
        return looknumber;
    }

    public void setLooknumber(String looknumber) {
        this.looknumber = looknumber;
    }

    public String getFbtime() {
        return fbtime;
    }

    public void setFbtime(String fbtime) {
        this.fbtime = fbtime;
    }

    public String getMarder_time() {
        return marder_time;
    }

    public void setMarder_time(String marder_time) {
        this.marder_time = marder_time;
    }
}
