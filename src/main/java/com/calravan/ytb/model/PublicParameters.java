/*
 * Bundles the request fields common to calls: phone model, user number, device code, version code
 * and client kind. All are private Strings, reached only through plain getters and setters.
 */
package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 公共请求参数Model
 *
 */
public class PublicParameters implements Serializable {

    private String phtype;//手机型号
	private String publicUserNo; //登录后才有值(我)
	private String device; //设备码
	private String versionCode; //版本号
	/**
	 * Client kinds are compared as text such as "1", not as numbers, and the field stays null
	 * until set.
	 */
	private String client; //1:系统平台;2:App内容平台;3:webh5平台

    public String getPhtype() {
        return phtype;
    }

    public void setPhtype(String phtype) {
        this.phtype = phtype;
    }

    public String getPublicUserNo() {
        return publicUserNo;
    }

    public void setPublicUserNo(String publicUserNo) {
        this.publicUserNo = publicUserNo;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }


}
