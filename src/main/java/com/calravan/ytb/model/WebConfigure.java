/*
 * Holds the settings for one web page entry as a serializable bean: identity, type, title, image,
 * description, page and share URLs, share items, a list of bottom tools and a free-form info map.
 * Callers fill it through setters and read it back through getters; only toString does any work,
 * joining most fields into one string. The class-wide action strings are shared by every instance.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WebConfigure implements Serializable {

	private String no;
	private String type;
	private String title;
	private String imageUrl;
	private String describe;
	private String url;
	private String shareUrl;
	private String shareItems;
	/**
	 * Starts as an empty raw list, so getBottomTools gives a non-null list until setBottomTools
	 * stores another reference, which may be null; element types are not checked.
	 */
	private ArrayList bottomTools = new ArrayList();
	/**
	 * Has no initial value, so it stays null until setInfo is called, and toString then prints
	 * info:null.
	 */
	private HashMap info;
	
	//操作
	public static String share = "share";//分享
	public static String download = "download";//订阅app
	public static String look = "look";//查看地址
	public static String attend = "attend"; //参加培训
	public static String email = "email"; //发送邮箱
	public static String collection = "collection"; //收藏
	public static String review = "review"; //评论
	public static String communicate = "communicate";//沟通
	public static String sign_up = "sign_up"; //报名
	public static String train = "train";//培训
    public static String launch_resume="launch_resume";//发起简历
    public static String interview_invitation="interview_invitation";//面试邀请
    public static String direct_seeding="direct_seeding";//直播
    public static String video="video";//视讯
    public static String praise="praise";//点赞
    public static String goumaixilie="goumaixilie";//商品购买


	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * Hands out the stored list itself, so a caller that adds a tool changes this object.
	 */
	public ArrayList getBottomTools() {
		return bottomTools;
	}
	public void setBottomTools(ArrayList bottomTools) {
		this.bottomTools = bottomTools;
	}
	public HashMap getInfo() {
		return info;
	}
	public void setInfo(HashMap info) {
		this.info = info;
	}
	public String getShareItems() {
		return shareItems;
	}
	public void setShareItems(String shareItems) {
		this.shareItems = shareItems;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Labels and values are joined with no separator: no "7" and type "a" give "no:7type:a",
		// and a null field prints as null. shareItems and bottomTools are left out. Appending info
		// calls the map's toString, which calls toString on its keys and values; if one of them
		// throws, the trace is printed and the text built so far is returned.
		try {
			builder.append("no:").append(no);
			builder.append("type:").append(type);
			builder.append("title:").append(title);
			builder.append("imageUrl:").append(imageUrl);
			builder.append("describe:").append(describe);
			builder.append("shareUrl:").append(shareUrl);
			builder.append("url:").append(url);
			builder.append("info:").append(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
