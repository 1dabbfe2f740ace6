/*
 * Represents one drug handbook entry: id, number, Chinese and English names, a link to a standard
 * drug number, long text sections on preparation, dosage, effect, precautions, contraindications,
 * adverse reactions and interactions, plus revision and status markers. All fourteen fields are
 * Strings that setters store as given and getters return unchanged. Nothing here ties one field to
 * another, so keeping ParentNo consistent with the drug it points to is up to the code that fills
 * the object.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so renaming or adding a field changes the derived id and stops
 * older serialized instances from loading.
 */
public class DruyHandbook implements Serializable {
    private String ID;//药品id
    private String No;//药品编号
    private String DrugTitle;//中文名称
    private String DrugEnglish;//英文名称
    private String ParentNo;//标准用药名编号
    private String PreparationAspecifications;//制剂 用药规格 包装
    /**
     * Dose holds usage and amount together in one text value rather than a number, so no unit or
     * range is enforced.
     */
    private String Dose;//用法 用量
    private String Effect;//药物作用
    private String SafetyAoperation;//使用注意事项  安全事项
    private String Contraindication;//禁  忌
    /**
     * AdverseReactions works like the other text sections: it is null until set and is returned
     * unchanged.
     */
    private String AdverseReactions;
    private String Druginteractions;//  药物相互作用
    private String NewstInfo;//最新信息修改标识
    private String made_dist;//记录状态标识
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

    public String getDrugTitle() {
        return DrugTitle;
    }

    public void setDrugTitle(String drugTitle) {
        DrugTitle = drugTitle;
    }
    public String getDrugEnglish() {
        return DrugEnglish;
    }

    public void setDrugEnglish(String drugEnglish) {
        DrugEnglish = drugEnglish;
    }

    public String getParentNo() {
        return ParentNo;
    }

    public void setParentNo(String parentNo) {
        ParentNo = parentNo;
    }
    public String getPreparationAspecifications() {
        return PreparationAspecifications;
    }

    public void setPreparationAspecifications(String preparationAspecifications) {
        PreparationAspecifications = preparationAspecifications;
    }
    public String getDose() {
        return Dose;
    }

    public void setDose(String dose) {
        Dose = dose;
    }

    public String getEffect() {
        return Effect;
    }

    public void setEffect(String effect) {
        Effect = effect;
    }

    public String getSafetyAoperation() {
        return SafetyAoperation;
    }

    public void setSafetyAoperation(String safetyAoperation) {
        SafetyAoperation = safetyAoperation;
    }

    public String getContraindication() {
        return Contraindication;
    }

    public void setContraindication(String contraindication) {
        Contraindication = contraindication;
    }

    public String getAdverseReactions() {
        return AdverseReactions;
    }

    public void setAdverseReactions(String adverseReactions) {
        AdverseReactions = adverseReactions;
    }

    public String getDruginteractions() {
        return Druginteractions;
    }

    public void setDruginteractions(String druginteractions) {
        Druginteractions = druginteractions;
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
