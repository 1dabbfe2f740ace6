package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 积分增减记录
 */
public class IntegralAdd implements Serializable {
	/**
	 * Fields starting with a capital letter do not follow bean naming, so mappers that work on
	 * field names see ID, Addtype and so on, while accessors expose getID, getAddtype.
	 */
	private String ID;
	private String Integral_commodity_no;
	private String Addtype;
	/**
	 * Addnum is a primitive int, so it reads 0 when it has not been set and can never be null; a
	 * zero amount and a missing one cannot be told apart.
	 */
	private int Addnum;
	private String Producedated;
	private String Accessway;
	private String Name;

	private String mader;// 创建人
	/**
	 * The creation time here is spelled mader_time, not marder_time as in the other models, so
	 * shared mapping code must treat it as a different name.
	 */
	private String mader_time;// 创建时间
	private String made_dist; // 创建地点
	private String updater; // 修改人
	private String update_time;// 修改时间

	private String doctor_information_no;

	/**
	 * @return ID
	 */

	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            要设置的 iD
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @return doctor_information_no
	 */

	public String getDoctor_information_no() {
		return doctor_information_no;
	}

	/**
	 * @param doctor_information_no
	 *            要设置的 doctor_information_no
	 */
	public void setDoctor_information_no(String doctor_information_no) {
		this.doctor_information_no = doctor_information_no;
	}

	/**
	 * @return integral_commodity_no
	 */

	public String getIntegral_commodity_no() {
		return Integral_commodity_no;
	}

	/**
	 * @param integralCommodityNo
	 *            要设置的 Integral_commodity_no
	 */
	public void setIntegral_commodity_no(String integralCommodityNo) {
		Integral_commodity_no = integralCommodityNo;
	}

	/**
	 * @return addtype
	 */

	public String getAddtype() {
		return Addtype;
	}

	/**
	 * @param addtype
	 *            要设置的 addtype
	 */
	public void setAddtype(String addtype) {
		Addtype = addtype;
	}

	/**
	 * @return addnum
	 */

	public int getAddnum() {
		return Addnum;
	}

	/**
	 * @param addnum
	 *            要设置的 addnum
	 */
	public void setAddnum(int addnum) {
		Addnum = addnum;
	}

	/**
	 * @return producedated
	 */

	public String getProducedated() {
		return Producedated;
	}

	/**
	 * @param producedated
	 *            要设置的 producedated
	 */
	public void setProducedated(String producedated) {
		Producedated = producedated;
	}

	/**
	 * @return accessway
	 */

	public String getAccessway() {
		return Accessway;
	}

	/**
	 * @param accessway
	 *            要设置的 accessway
	 */
	public void setAccessway(String accessway) {
		Accessway = accessway;
	}

	/**
	 * @return Name
	 */

	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		Name = name;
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
	 * @return 创建时间
	 */

	public String getMader_time() {
		return mader_time;
	}

	/**
	 * @param mader_time
	 *            要设置的 创建时间
	 */
	public void setMader_time(String mader_time) {
		this.mader_time = mader_time;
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
