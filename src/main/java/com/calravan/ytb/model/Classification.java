/*
 * Serializable category record whose static getClassification builds an instance from a map by
 * reading fixed snake_case keys into string fields; the rest of the class is plain getters and
 * setters.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 分类
 *
 */
public class Classification implements Serializable{

	private String classId;
	private String className;
	private String classImage;
	private String classLongImage;
	private String classIntroduce;
	private String classLevel;
	private String classType;
	private String fatherClassId;
	private String isCerificate;
	private String teachers;

	/**
	 * Returns an empty Classification, with all fields null, when obj is not a Map, including when
	 * it is null. For a map, each listed key is read and passed through String.valueOf, so numbers
	 * become their text and a missing key or null value becomes the four-letter string "null"
	 * rather than null: {"class_id": 7} gives classId "7" and className "null". Keys not listed
	 * are ignored, and "is_cerificate" must be spelled as here to be picked up.
	 */
	@SuppressWarnings("rawtypes")
	public static Classification getClassification(Object obj) {
		Classification classification = new Classification();
		if (obj instanceof Map) {
			Map map = (Map) obj;
			classification.setClassId(String.valueOf(map.get("class_id")));
			classification.setClassName(String.valueOf(map.get("class_name")));
			classification.setClassImage(String.valueOf(map.get("class_image")));
			classification.setClassLongImage(String.valueOf(map.get("class_long_image")));
			classification.setClassIntroduce(String.valueOf(map.get("class_introduce")));
			classification.setClassLevel(String.valueOf(map.get("class_level")));
			classification.setClassType(String.valueOf(map.get("class_type")));
			classification.setIsCerificate(String.valueOf(map.get("is_cerificate")));
			classification.setFatherClassId(String.valueOf(map.get("father_class_id")));
			classification.setTeachers(String.valueOf(map.get("teachers")));
		}
		return classification;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassImage() {
		return classImage;
	}
	public void setClassImage(String classImage) {
		this.classImage = classImage;
	}
	public String getClassLongImage() {
		return classLongImage;
	}
	public void setClassLongImage(String classLongImage) {
		this.classLongImage = classLongImage;
	}
	public String getClassIntroduce() {
		return classIntroduce;
	}
	public void setClassIntroduce(String classIntroduce) {
		this.classIntroduce = classIntroduce;
	}
	public String getClassLevel() {
		return classLevel;
	}
	public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	/**
	 * Getters return exactly what was set, including the text "null" produced by
	 * getClassification.
	 */
	public String getIsCerificate() {
		return isCerificate;
	}
	public void setIsCerificate(String isCerificate) {
		this.isCerificate = isCerificate;
	}
	public String getFatherClassId() {
		return fatherClassId;
	}
	public void setFatherClassId(String fatherClassId) {
		this.fatherClassId = fatherClassId;
	}
	public String getTeachers() {
		return teachers;
	}
	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}
}
