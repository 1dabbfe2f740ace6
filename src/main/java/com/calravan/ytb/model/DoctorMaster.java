/*
 * Holds one record that ties a pet owner to a doctor, with chat start and end times, pet details,
 * a friend's contact details and the id of whoever made the change, as fifteen String properties.
 * Every setter stores its argument as given and every getter returns the stored value, so null,
 * empty or badly formed values pass straight through and any checking has to happen in callers.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * Default Java serialization is used with no declared serialVersionUID, so the JVM derives one
 * from the class shape, and adding, removing or renaming a field stops instances serialized
 * earlier from being read back.
 */
public class DoctorMaster implements Serializable {
    private String ID;//宠物主人id
    private String master_pet_id;//宠物主人编号
    private String doctor_information_id;//医生编号
    /**
     * Both chat times are kept as text; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String start_date;//聊天开始时间
    private String enddate;//聊天结束时间
    private String pettype;//宠物种类
    private String petname;//宠物昵称
    private String petphone;//宠物主人联系方式
    private String remarks;//备注
    private String Imid;//二维码
    private String Impwd;
    private String Openid;//openid
    private String Formerly;//朋友名字
    private String Forphone;//朋友联系方式
    private String mader;// 操作者id
    /**
     * The JavaBeans naming rule keeps a name that starts with two capitals unchanged, so tools
     * that read these accessors see the property as "ID" rather than "iD".
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMaster_pet_id() {
        return master_pet_id;
    }

    public void setMaster_pet_id(String master_pet_id) {
        this.master_pet_id = master_pet_id;
    }

    public String getDoctor_information_id() {
        return doctor_information_id;
    }

    public void setDoctor_information_id(String doctor_information_id) {
        this.doctor_information_id = doctor_information_id;
    }
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
    public String getPettype() {
        return pettype;
    }

    public void setPettype(String pettype) {
        this.pettype = pettype;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }
    public String getPetphone() {
        return petphone;
    }

    public void setPetphone(String petphone) {
        this.petphone = petphone;
    }
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImid() {
        return Imid;
    }

    public void setImid(String imid) {
        Imid = imid;
    }

    public String getImpwd() {
        return Impwd;
    }

    public void setImpwd(String impwd) {
        Impwd = impwd;
    }

    public String getOpenid() {
        return Openid;
    }

    public void setOpenid(String openid) {
        Openid = openid;
    }

    public String getFormerly() {
        return Formerly;
    }

    public void setFormerly(String formerly) {
        Formerly = formerly;
    }

    public String getForphone() {
        return Forphone;
    }

    public void setForphone(String forphone) {
        Forphone = forphone;
    }

    public String getMader() {
        return mader;
    }

    public void setMader(String mader) {
        this.mader = mader;
    }
}
