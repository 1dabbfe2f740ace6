/*
 * Describes one product as a flat serializable bean: names, classification codes, images, supplier
 * and warehouse, discount and snap-up settings, prices, weight, audit fields and numbered spare
 * slots. Code fills it through setters and reads it through getters; nothing is computed or
 * checked, so any string, including null, is accepted. Two prices are float primitives and start
 * at 0.0; every other field is a string and starts as null. No serialVersionUID is declared, so
 * the runtime derives one from the class shape; adding, removing or renaming a field stops streams
 * written before the change from loading.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 新商品Model
 */
public class newCommodityModel implements Serializable {

	/**
	 * ID and No are two separate keys; nothing here ties one to the other, and setting one leaves
	 * the other untouched.
	 */
	private String ID;
	private String No;
	private String name;
	private String english_name;
	private String function_code;
	private String purpose_code;
	private String component_code;
	private String code_disec;
	private String parameter_code;
	private String sale_affter;
	private String diagram_code;
	private String img1;
	private String img2;
	private String img3;
	/**
	 * img5 is declared before img4, but each has its own getter and setter, so the order has no
	 * effect on access.
	 */
	private String img5;
	private String img4;
	private String product_key;
	private String supplier_code;
	private String virtual_sales;
	private String warehouse;
	private String single_type;
	private String class_single_no;
	private String single_lb;
	private String object_sw;
	private String type_no;
	/**
	 * full_cut and discount_rate are strings with no format enforced here; a value such as "0.8"
	 * or "80" is stored as is, and the reader decides what it means.
	 */
	private String full_cut;
	private String discount_rate;
	private String effective_period;
	/**
	 * effective_period and due_time are both plain strings; nothing here compares them or checks a
	 * date format.
	 */
	private String due_time;
	private String single_is_rmb;
	private String singlebrand;
	private String unitofmeasurement;
	/**
	 * single_code_type and singlecodetype, declared further down, are distinct fields with
	 * distinct accessors; a value set on one is not visible through the other.
	 */
	private String single_code_type;
	private String examine_statu;
	private String class_snap_no;
	private String evaluate_y_n;
	/**
	 * evaluate_y_n and sku_y_n are free text, not booleans, so any value is kept, including null.
	 */
	private String sku_y_n;
	private String z_resume_num;
	private String z_post_office_num;
	private String z_month;
	/**
	 * This is a float primitive, so an unset price reads as 0.0 and cannot be told apart from a
	 * real zero. Float values also round: 19.99f is stored as about 19.98999977.
	 */
	private float marketingPrice;
    /*定番标*/
	private String stockNumber;

	/*原价*/
	private String costPrice;

	/*会员价*/
	private String memberPrice;

	/**
	 * Weight, like the cost and member prices above, is a string, so any arithmetic needs the
	 * caller to parse it and to handle null or non-numeric text.
	 */
	private String weight;

	private String made_dist;

	private String mader;

	/**
	 * This field is spelled marder_time, with accessors getMarder_time and setMarder_time, unlike
	 * mader_time in information; code that looks either one up by name must use each class's own
	 * spelling.
	 */
	private String marder_time;

	private String updater;

	private String update_time;

	private String backup1;

	private String backup2;

	private String backup3;

	private String backup4;

	private String backup5;

	private String backup6;

	private String backup7;

	private String backup8;

	private String backup9;

	/**
	 * The backup_int slots are declared as String like the other backups, so they hold text and
	 * start as null, not 0.
	 */
	private String backup_int1;

	private String backup_int2;

	private String backup_int3;

	private String backup_int4;

	/**
	 * skuwarehouse is a field of its own, separate from warehouse; setting one does not change the
	 * other.
	 */
	private String skuwarehouse;

	private String snapupNum;

	/**
	 * This field is held as a String and its getter is getIsMountingOnarticulator, so the bean
	 * property is isMountingOnarticulator and the value can be any text, not only true or false.
	 */
	private String isMountingOnarticulator;

    /**
     * snapuptypeNo and class_snap_no are separate fields; nothing here keeps them in step.
     */
    private String snapuptypeNo;

	private String snapupprice;

	/**
	 * This is the second float price; like marketingPrice it starts at 0.0. It is distinct from
	 * promotionprice and snapupprice, which are strings.
	 */
	private float marketvaluePrice;

	private String singlecodetype;
	
	private String promotionprice;

	public float getMarketvaluePrice() {
		return marketvaluePrice;
	}

	public void setMarketvaluePrice(float marketvaluePrice) {
		this.marketvaluePrice = marketvaluePrice;
	}

	public String getSinglecodetype() {
		return singlecodetype;
	}
	/**
	 * The parameter is named single, but the value goes into singlecodetype, not into single_type
	 * or single_code_type.
	 */
	public void setSinglecodetype(String single) {
		this.singlecodetype = single;
	}

	public String getSnapupprice() {
		return snapupprice;
	}

	public void setSnapupprice(String snapupprice) {
		this.snapupprice = snapupprice;
	}
	
	public String getPromotionprice() {
		return promotionprice;
	}

	public void setPromotionprice(String promotionprice) {
		this.promotionprice = promotionprice;
	}

	public String getSnapuptypeNo() {
		return snapuptypeNo;
	}
	public void setSnapuptypeNo(String snapuptypeNo) {
		this.snapuptypeNo = snapuptypeNo;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSnapupNum() {
		return snapupNum;
	}

	public void setSnapupNum(String snapupNum) {
		this.snapupNum = snapupNum;
	}

	public String getIsMountingOnarticulator() {
		return isMountingOnarticulator;
	}

	public void setIsMountingOnarticulator(String isMountingOnarticulator) {
		this.isMountingOnarticulator = isMountingOnarticulator;
	}

	public String getBackup1() {
		return backup1;
	}

	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}

	public String getSkuwarehouse() {
		return skuwarehouse;
	}

	public void setSkuwarehouse(String skuwarehouse) {
		this.skuwarehouse = skuwarehouse;
	}

	public String getBackup3() {
		return backup3;
	}

	public void setBackup3(String backup3) {
		this.backup3 = backup3;
	}

	public String getBackup2() {
		return backup2;
	}

	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}

	public String getBackup4() {
		return backup4;
	}

	public void setBackup4(String backup4) {
		this.backup4 = backup4;
	}

	public String getBackup6() {
		return backup6;
	}

	public void setBackup6(String backup6) {
		this.backup6 = backup6;
	}

	public String getBackup5() {
		return backup5;
	}

	public void setBackup5(String backup5) {
		this.backup5 = backup5;
	}

	public String getBackup7() {
		return backup7;
	}

	public void setBackup7(String backup7) {
		this.backup7 = backup7;
	}

	public String getBackup9() {
		return backup9;
	}

	public void setBackup9(String backup9) {
		this.backup9 = backup9;
	}

	public String getBackup8() {
		return backup8;
	}

	public void setBackup8(String backup8) {
		this.backup8 = backup8;
	}

	public String getBackup_int1() {
		return backup_int1;
	}

	public void setBackup_int1(String backup_int1) {
		this.backup_int1 = backup_int1;
	}

	public String getBackup_int2() {
		return backup_int2;
	}

	public void setBackup_int2(String backup_int2) {
		this.backup_int2 = backup_int2;
	}

	public String getBackup_int3() {
		return backup_int3;
	}

	public void setBackup_int3(String backup_int3) {
		this.backup_int3 = backup_int3;
	}

	public String getBackup_int4() {
		return backup_int4;
	}

	public void setBackup_int4(String backup_int4) {
		this.backup_int4 = backup_int4;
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

	public String getID() {
		return ID;
	}

	/**
	 * The field is ID and the parameter is id, so the plain assignment reaches the field; naming
	 * the parameter ID would make the line assign the parameter to itself.
	 */
	public void setID(String id) {
		ID = id;
	}

	public String getNo() {
		return No;
	}

	/**
	 * The same case rule as setID applies: No is the field and no is the parameter.
	 */
	public void setNo(String no) {
		No = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}

	public String getFunction_code() {
		return function_code;
	}

	public void setFunction_code(String function_code) {
		this.function_code = function_code;
	}

	public String getPurpose_code() {
		return purpose_code;
	}

	public void setPurpose_code(String purpose_code) {
		this.purpose_code = purpose_code;
	}

	public String getComponent_code() {
		return component_code;
	}

	public void setComponent_code(String component_code) {
		this.component_code = component_code;
	}

	public String getCode_disec() {
		return code_disec;
	}

	public void setCode_disec(String code_disec) {
		this.code_disec = code_disec;
	}

	public String getParameter_code() {
		return parameter_code;
	}

	public void setParameter_code(String parameter_code) {
		this.parameter_code = parameter_code;
	}

	public String getSale_affter() {
		return sale_affter;
	}

	public void setSale_affter(String sale_affter) {
		this.sale_affter = sale_affter;
	}

	public String getDiagram_code() {
		return diagram_code;
	}

	public void setDiagram_code(String diagram_code) {
		this.diagram_code = diagram_code;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImg5() {
		return img5;
	}

	public void setImg5(String img5) {
		this.img5 = img5;
	}

	public String getImg4() {
		return img4;
	}

	public void setImg4(String img4) {
		this.img4 = img4;
	}

	public String getProduct_key() {
		return product_key;
	}

	public void setProduct_key(String product_key) {
		this.product_key = product_key;
	}

	public String getSupplier_code() {
		return supplier_code;
	}

	public void setSupplier_code(String supplier_code) {
		this.supplier_code = supplier_code;
	}

	public String getVirtual_sales() {
		return virtual_sales;
	}

	public void setVirtual_sales(String virtual_sales) {
		this.virtual_sales = virtual_sales;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getSingle_type() {
		return single_type;
	}

	public void setSingle_type(String single_type) {
		this.single_type = single_type;
	}

	public String getClass_single_no() {
		return class_single_no;
	}

	public void setClass_single_no(String class_single_no) {
		this.class_single_no = class_single_no;
	}

	public String getSingle_lb() {
		return single_lb;
	}

	public void setSingle_lb(String single_lb) {
		this.single_lb = single_lb;
	}

	public String getObject_sw() {
		return object_sw;
	}

	public void setObject_sw(String object_sw) {
		this.object_sw = object_sw;
	}

	public String getType_no() {
		return type_no;
	}

	public void setType_no(String type_no) {
		this.type_no = type_no;
	}

	public String getFull_cut() {
		return full_cut;
	}

	public void setFull_cut(String full_cut) {
		this.full_cut = full_cut;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getEffective_period() {
		return effective_period;
	}

	public void setEffective_period(String effective_period) {
		this.effective_period = effective_period;
	}

	public String getDue_time() {
		return due_time;
	}

	public void setDue_time(String due_time) {
		this.due_time = due_time;
	}

	public String getSingle_is_rmb() {
		return single_is_rmb;
	}

	public void setSingle_is_rmb(String single_is_rmb) {
		this.single_is_rmb = single_is_rmb;
	}

	public String getSinglebrand() {
		return singlebrand;
	}

	public void setSinglebrand(String singlebrand) {
		this.singlebrand = singlebrand;
	}

	public String getUnitofmeasurement() {
		return unitofmeasurement;
	}

	public void setUnitofmeasurement(String unitofmeasurement) {
		this.unitofmeasurement = unitofmeasurement;
	}

	public String getSingle_code_type() {
		return single_code_type;
	}

	public void setSingle_code_type(String single_code_type) {
		this.single_code_type = single_code_type;
	}

	public String getExamine_statu() {
		return examine_statu;
	}

	public void setExamine_statu(String examine_statu) {
		this.examine_statu = examine_statu;
	}

	public String getClass_snap_no() {
		return class_snap_no;
	}

	public void setClass_snap_no(String class_snap_no) {
		this.class_snap_no = class_snap_no;
	}

	public String getEvaluate_y_n() {
		return evaluate_y_n;
	}

	public void setEvaluate_y_n(String evaluate_y_n) {
		this.evaluate_y_n = evaluate_y_n;
	}

	public String getSku_y_n() {
		return sku_y_n;
	}

	public void setSku_y_n(String sku_y_n) {
		this.sku_y_n = sku_y_n;
	}

	public String getZ_resume_num() {
		return z_resume_num;
	}

	public void setZ_resume_num(String z_resume_num) {
		this.z_resume_num = z_resume_num;
	}

	public String getZ_post_office_num() {
		return z_post_office_num;
	}

	public void setZ_post_office_num(String z_post_office_num) {
		this.z_post_office_num = z_post_office_num;
	}

	public String getZ_month() {
		return z_month;
	}

	public void setZ_month(String z_month) {
		this.z_month = z_month;
	}

	/**
	 * Returns the primitive, which is never null; a product whose price was never set yields 0.0.
	 */
	public float getMarketingPrice() {
		return marketingPrice;
	}

	public void setMarketingPrice(float marketingPrice) {
		this.marketingPrice = marketingPrice;
	}

	public String getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	/**
	 * Stores the string as given, with no check that it parses as a number or relates to
	 * costPrice.
	 */
	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	
}
