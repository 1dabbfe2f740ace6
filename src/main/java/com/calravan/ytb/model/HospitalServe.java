package com.calravan.ytb.model;

/**
 * 服务
 */
public class HospitalServe {
	/**
	 * Prices and start and end times are stored as strings, so no ordering or numeric check is
	 * applied, and callers must parse them themselves.
	 */
	private String b_id;
	private String b_no;
	private String b_name;
	private String b_or_price;
	private String b_content;
	/**
	 * The field is spelled b_url_pictul, and its getter and setter use the same spelling, so
	 * name-based mapping must match it.
	 */
	private String b_url_pictul;
	private String b_remarks;
	private String h_account;
	private String b_endtime;
	private String mader;
	private String b_starttime;
	/**
	 * The remark slots are opaque strings that this class neither interprets nor checks.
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
	 * The creation time uses the marder_time spelling, as in HospitalPost, and every field starts
	 * out null.
	 */
	private String marder_time;
	private String made_dist;
	private String updater;
	private String update_time;

	/**
	 * @return b_starttime
	 */

	public String getB_starttime() {
		return b_starttime;
	}

	/**
	 * @param b_starttime
	 *            要设置的 b_starttime
	 */
	public void setB_starttime(String b_starttime) {
		this.b_starttime = b_starttime;
	}

	/**
	 * @return b_id
	 */

	public String getB_id() {
		return b_id;
	}

	/**
	 * @param b_id
	 *            要设置的 b_id
	 */
	public void setB_id(String b_id) {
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
		this.b_name = b_name;
	}

	/**
	 * @return b_or_price
	 */

	public String getB_or_price() {
		return b_or_price;
	}

	/**
	 * @param b_or_price
	 *            要设置的 b_or_price
	 */
	public void setB_or_price(String b_or_price) {
		this.b_or_price = b_or_price;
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
	 * @return b_url_pictul
	 */

	public String getB_url_pictul() {
		return b_url_pictul;
	}

	/**
	 * @param b_url_pictul
	 *            要设置的 b_url_pictul
	 */
	public void setB_url_pictul(String b_url_pictul) {
		this.b_url_pictul = b_url_pictul;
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
	 * @return b_endtime
	 */

	public String getB_endtime() {
		return b_endtime;
	}

	/**
	 * @param b_endtime
	 *            要设置的 b_endtime
	 */
	public void setB_endtime(String b_endtime) {
		this.b_endtime = b_endtime;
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
		this.update_time = update_time;
	}

}
