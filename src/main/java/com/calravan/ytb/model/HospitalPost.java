/*
 * Holds one record's data as a plain mutable bean with no behaviour beyond field access. Every
 * field, counts and timestamps included, is a String and starts as null. Each getter or setter
 * reads or writes its field directly, with no validation, trimming or conversion. The class does
 * not override equals or hashCode, so two instances with identical fields are still distinct as
 * map keys or set members.
 */
package com.calravan.ytb.model;

/**
 * 资讯
 */
public class HospitalPost {
	/**
	 * Kept as text like every other field here; its accessor pair sits after the image-remark
	 * accessors rather than with the other b_ fields.
	 */
	private String b_point_praise;
	private String made_dist;
	/**
	 * Nothing in this class makes b_id or b_no present or unique; callers that key records by them
	 * must check for null themselves.
	 */
	private String b_id;
	private String b_no;
	private String b_name;
	private String b_content;
	/**
	 * Picture fields store whatever string the caller sets; no URL parsing or checking happens on
	 * set or get.
	 */
	private String b_url_pic_first;
	private String b_url_pic_last;
	private String b_remarks;
	/**
	 * Held as a bare string, not a reference to another model object, so any lookup by it happens
	 * outside this class.
	 */
	private String h_account;
	/**
	 * This field and b_browsing_number are Strings, so callers must parse them before arithmetic,
	 * and null or non-numeric text is stored unchanged.
	 */
	private String b_reply_number;
	private String mader;
	private String b_browsing_number;
	/**
	 * No date format is imposed on the time fields, so any ordering or parsing depends on how
	 * callers wrote them.
	 */
	private String marder_time;
	private String update_time;
	private String updater;

	/**
	 * The numbered, dec and text remark fields are thirteen independent Strings; nothing ties one
	 * to another or to b_remarks.
	 */
	private String b_remarks1;
	private String b_remarks2;
	private String b_remarks3;
	private String b_remarks4;
	private String b_remarks5;
	private String b_remarks6;
	private String b_remarks7;
	private String b_remarks_dec1;
	private String b_remarks_dec2;
	private String b_remarks_dec3;
	private String b_remarks_text;
	private String b_remarks_text1;
	private String b_remarks_text2;

	/**
	 * Image-remark fields come in two runs, 1 to 6 and 11 to 16, with no fields numbered 7 to 10,
	 * so code that builds accessor names from an index must skip that gap.
	 */
	private String bimg_remarks1;
	private String bimg_remarks2;
	private String bimg_remarks3;
	private String bimg_remarks4;
	private String bimg_remarks5;
	private String bimg_remarks6;

	private String bimg_remarks11;
	private String bimg_remarks12;
	private String bimg_remarks13;
	private String bimg_remarks14;
	private String bimg_remarks15;
	private String bimg_remarks16;

	/**
	 * Returns the stored reference; since String is immutable, callers cannot change this bean
	 * through the returned value.
	 */
	public String getBimg_remarks1() {
		return bimg_remarks1;
	}

	/**
	 * Passing null clears the field; a later get then returns null rather than an empty string.
	 */
	public void setBimg_remarks1(String bimg_remarks1) {
		this.bimg_remarks1 = bimg_remarks1;
	}

	public String getBimg_remarks2() {
		return bimg_remarks2;
	}

	public void setBimg_remarks2(String bimg_remarks2) {
		this.bimg_remarks2 = bimg_remarks2;
	}

	public String getBimg_remarks3() {
		return bimg_remarks3;
	}

	public void setBimg_remarks3(String bimg_remarks3) {
		this.bimg_remarks3 = bimg_remarks3;
	}

	public String getBimg_remarks4() {
		return bimg_remarks4;
	}

	public void setBimg_remarks4(String bimg_remarks4) {
		this.bimg_remarks4 = bimg_remarks4;
	}

	public String getBimg_remarks5() {
		return bimg_remarks5;
	}

	public void setBimg_remarks5(String bimg_remarks5) {
		this.bimg_remarks5 = bimg_remarks5;
	}

	public String getBimg_remarks6() {
		return bimg_remarks6;
	}

	public void setBimg_remarks6(String bimg_remarks6) {
		this.bimg_remarks6 = bimg_remarks6;
	}

	/**
	 * Accessors for the 11 to 16 run mirror the 1 to 6 run: a direct read or write, with no link
	 * between, say, bimg_remarks1 and bimg_remarks11.
	 */
	public String getBimg_remarks11() {
		return bimg_remarks11;
	}

	public void setBimg_remarks11(String bimg_remarks11) {
		this.bimg_remarks11 = bimg_remarks11;
	}

	public String getBimg_remarks12() {
		return bimg_remarks12;
	}

	public void setBimg_remarks12(String bimg_remarks12) {
		this.bimg_remarks12 = bimg_remarks12;
	}

	public String getBimg_remarks13() {
		return bimg_remarks13;
	}

	public void setBimg_remarks13(String bimg_remarks13) {
		this.bimg_remarks13 = bimg_remarks13;
	}

	public String getBimg_remarks14() {
		return bimg_remarks14;
	}

	public void setBimg_remarks14(String bimg_remarks14) {
		this.bimg_remarks14 = bimg_remarks14;
	}

	public String getBimg_remarks15() {
		return bimg_remarks15;
	}

	public void setBimg_remarks15(String bimg_remarks15) {
		this.bimg_remarks15 = bimg_remarks15;
	}

	public String getBimg_remarks16() {
		return bimg_remarks16;
	}

	public void setBimg_remarks16(String bimg_remarks16) {
		this.bimg_remarks16 = bimg_remarks16;
	}

	/**
	 * Returns the raw text; a caller expecting a number must parse it and handle null, since the
	 * field is never initialised here.
	 */
	public String getB_point_praise() {
		return b_point_praise;
	}

	public void setB_point_praise(String b_point_praise) {
		this.b_point_praise = b_point_praise;
	}

	/**
	 * @return b_id
	 */

	public String getB_id() {
		// Returns null until setB_id has been called on this instance.
		return b_id;
	}

	/**
	 * @param b_id
	 *            要设置的 b_id
	 */
	public void setB_id(String b_id) {
		// Overwrites any earlier id without comparison, so an instance can be re-keyed after it
		// has been stored elsewhere.
		this.b_id = b_id;
	}

	/**
	 * @return b_no
	 */

	public String getB_no() {
		return b_no;
	}

	/**
	 * @param b_no
	 *            要设置的 b_no
	 */
	public void setB_no(String b_no) {
		this.b_no = b_no;
	}

	/**
	 * @return b_name
	 */

	public String getB_name() {
		return b_name;
	}

	/**
	 * @param b_name
	 *            要设置的 b_name
	 */
	public void setB_name(String b_name) {
		// Name and content are stored verbatim; no length limit or escaping is applied.
		this.b_name = b_name;
	}

	/**
	 * @return b_content
	 */

	public String getB_content() {
		return b_content;
	}

	/**
	 * @param b_content
	 *            要设置的 b_content
	 */
	public void setB_content(String b_content) {
		this.b_content = b_content;
	}

	/**
	 * @return b_url_pic_first
	 */

	public String getB_url_pic_first() {
		return b_url_pic_first;
	}

	/**
	 * @param b_url_pic_first
	 *            要设置的 b_url_pic_first
	 */
	public void setB_url_pic_first(String b_url_pic_first) {
		this.b_url_pic_first = b_url_pic_first;
	}

	/**
	 * @return b_url_pic_last
	 */

	public String getB_url_pic_last() {
		// First and last picture fields are separate; setting one never fills in the other.
		return b_url_pic_last;
	}

	/**
	 * @param b_url_pic_last
	 *            要设置的 b_url_pic_last
	 */
	public void setB_url_pic_last(String b_url_pic_last) {
		this.b_url_pic_last = b_url_pic_last;
	}

	/**
	 * @return b_remarks
	 */

	public String getB_remarks() {
		return b_remarks;
	}

	/**
	 * @param b_remarks
	 *            要设置的 b_remarks
	 */
	public void setB_remarks(String b_remarks) {
		this.b_remarks = b_remarks;
	}

	/**
	 * @return h_account
	 */

	public String getH_account() {
		return h_account;
	}

	/**
	 * @param h_account
	 *            要设置的 h_account
	 */
	public void setH_account(String h_account) {
		this.h_account = h_account;
	}

	/**
	 * @return b_reply_number
	 */

	public String getB_reply_number() {
		// Returns the count exactly as set, so "12" stays the string "12"; sorting such values as
		// strings would put "12" before "9".
		return b_reply_number;
	}

	/**
	 * @param b_reply_number
	 *            要设置的 b_reply_number
	 */
	public void setB_reply_number(String b_reply_number) {
		this.b_reply_number = b_reply_number;
	}

	/**
	 * @return b_browsing_number
	 */

	public String getB_browsing_number() {
		return b_browsing_number;
	}

	/**
	 * @param b_browsing_number
	 *            要设置的 b_browsing_number
	 */
	public void setB_browsing_number(String b_browsing_number) {
		// Incrementing takes a parse, an add and a format back: "41" becomes 41, then 42, then
		// "42" is passed here.
		this.b_browsing_number = b_browsing_number;
	}

	/**
	 * @return b_remarks1
	 */

	public String getB_remarks1() {
		return b_remarks1;
	}

	/**
	 * @param b_remarks1
	 *            要设置的 b_remarks1
	 */
	public void setB_remarks1(String b_remarks1) {
		this.b_remarks1 = b_remarks1;
	}

	/**
	 * @return b_remarks2
	 */

	public String getB_remarks2() {
		return b_remarks2;
	}

	/**
	 * @param b_remarks2
	 *            要设置的 b_remarks2
	 */
	public void setB_remarks2(String b_remarks2) {
		this.b_remarks2 = b_remarks2;
	}

	/**
	 * @return b_remarks3
	 */

	public String getB_remarks3() {
		return b_remarks3;
	}

	/**
	 * @param b_remarks3
	 *            要设置的 b_remarks3
	 */
	public void setB_remarks3(String b_remarks3) {
		this.b_remarks3 = b_remarks3;
	}

	/**
	 * @return b_remarks4
	 */

	public String getB_remarks4() {
		return b_remarks4;
	}

	/**
	 * @param b_remarks4
	 *            要设置的 b_remarks4
	 */
	public void setB_remarks4(String b_remarks4) {
		this.b_remarks4 = b_remarks4;
	}

	/**
	 * @return b_remarks5
	 */

	public String getB_remarks5() {
		return b_remarks5;
	}

	/**
	 * @param b_remarks5
	 *            要设置的 b_remarks5
	 */
	public void setB_remarks5(String b_remarks5) {
		this.b_remarks5 = b_remarks5;
	}

	/**
	 * @return b_remarks6
	 */

	public String getB_remarks6() {
		return b_remarks6;
	}

	/**
	 * @param b_remarks6
	 *            要设置的 b_remarks6
	 */
	public void setB_remarks6(String b_remarks6) {
		this.b_remarks6 = b_remarks6;
	}

	/**
	 * @return b_remarks7
	 */

	public String getB_remarks7() {
		return b_remarks7;
	}

	/**
	 * @param b_remarks7
	 *            要设置的 b_remarks7
	 */
	public void setB_remarks7(String b_remarks7) {
		this.b_remarks7 = b_remarks7;
	}

	/**
	 * @return b_remarks_dec1
	 */

	public String getB_remarks_dec1() {
		return b_remarks_dec1;
	}

	/**
	 * @param b_remarks_dec1
	 *            要设置的 b_remarks_dec1
	 */
	public void setB_remarks_dec1(String b_remarks_dec1) {
		this.b_remarks_dec1 = b_remarks_dec1;
	}

	/**
	 * @return b_remarks_dec2
	 */

	public String getB_remarks_dec2() {
		return b_remarks_dec2;
	}

	/**
	 * @param b_remarks_dec2
	 *            要设置的 b_remarks_dec2
	 */
	public void setB_remarks_dec2(String b_remarks_dec2) {
		this.b_remarks_dec2 = b_remarks_dec2;
	}

	/**
	 * @return b_remarks_dec3
	 */

	public String getB_remarks_dec3() {
		return b_remarks_dec3;
	}

	/**
	 * @param b_remarks_dec3
	 *            要设置的 b_remarks_dec3
	 */
	public void setB_remarks_dec3(String b_remarks_dec3) {
		this.b_remarks_dec3 = b_remarks_dec3;
	}

	/**
	 * @return b_remarks_text
	 */

	public String getB_remarks_text() {
		return b_remarks_text;
	}

	/**
	 * @param b_remarks_text
	 *            要设置的 b_remarks_text
	 */
	public void setB_remarks_text(String b_remarks_text) {
		this.b_remarks_text = b_remarks_text;
	}

	/**
	 * @return b_remarks_text1
	 */

	public String getB_remarks_text1() {
		return b_remarks_text1;
	}

	/**
	 * @param b_remarks_text1
	 *            要设置的 b_remarks_text1
	 */
	public void setB_remarks_text1(String b_remarks_text1) {
		this.b_remarks_text1 = b_remarks_text1;
	}

	/**
	 * @return b_remarks_text2
	 */

	public String getB_remarks_text2() {
		return b_remarks_text2;
	}

	/**
	 * @param b_remarks_text2
	 *            要设置的 b_remarks_text2
	 */
	public void setB_remarks_text2(String b_remarks_text2) {
		this.b_remarks_text2 = b_remarks_text2;
	}

	/**
	 * @return mader
	 */

	public String getMader() {
		// mader and updater are independent; setting one never changes the other, so both must be
		// written where a caller tracks them.
		return mader;
	}

	/**
	 * @param mader
	 *            要设置的 mader
	 */
	public void setMader(String mader) {
		this.mader = mader;
	}

	/**
	 * @return marder_time
	 */

	public String getMarder_time() {
		return marder_time;
	}

	/**
	 * @param marder_time
	 *            要设置的 marder_time
	 */
	public void setMarder_time(String marder_time) {
		// No check ties marder_time to update_time, so an update time earlier than the creation
		// time is accepted.
		this.marder_time = marder_time;
	}

	/**
	 * @return made_dist
	 */

	public String getMade_dist() {
		return made_dist;
	}

	/**
	 * @param made_dist
	 *            要设置的 made_dist
	 */
	public void setMade_dist(String made_dist) {
		this.made_dist = made_dist;
	}

	/**
	 * @return updater
	 */

	public String getUpdater() {
		return updater;
	}

	/**
	 * @param updater
	 *            要设置的 updater
	 */
	public void setUpdater(String updater) {
		this.updater = updater;
	}

	/**
	 * @return update_time
	 */

	public String getUpdate_time() {
		return update_time;
	}

	/**
	 * @param update_time
	 *            要设置的 update_time
	 */
	public void setUpdate_time(String update_time) {
		// Last setter in the class; like the others it returns nothing, so calls cannot be
		// chained.
		this.update_time = update_time;
	}

}
