/*
 * Play-history entry built from a key-value map, one String per key, that sorts so larger playtime
 * values come first.
 */
package com.calravan.ytb.model;

import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class PlayerJiLuModel implements Comparable<PlayerJiLuModel>{
	/**
	 * playTime and playtime are separate fields read from map keys that differ only in letter
	 * case; only playtime drives ordering.
	 */
	private String playTime;
	private String No;
	private String name;
	private String playtime;
	private String tupian;
	private String allTime;
	private String urikey;

	public PlayerJiLuModel(Map map){
		super();
		// String.valueOf turns an absent or null entry into the four-letter text "null" before
		// StringUtil.nonEmpty receives it.
		playTime= StringUtil.nonEmpty(String.valueOf(map.get("playTime")));
		No= StringUtil.nonEmpty(String.valueOf(map.get("No")));
		name= StringUtil.nonEmpty(String.valueOf(map.get("name")));
		playtime= StringUtil.nonEmpty(String.valueOf(map.get("playtime")));
		tupian= StringUtil.nonEmpty(String.valueOf(map.get("tupian")));
		allTime= StringUtil.nonEmpty(String.valueOf(map.get("allTime")));
		urikey= StringUtil.nonEmpty(String.valueOf(map.get("urikey")));
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public String getUrikey() {
		return urikey;
	}

	public void setUrikey(String urikey) {
		this.urikey = urikey;
	}

	@Override
	public int compareTo(PlayerJiLuModel another) {
		if(getPlaytime()==null&&another==null&&another.getPlaytime()==null){
			return 0;
		}else {
			// Subtracts this playtime from the other's, giving descending order: with this "5" and
			// another "9" the result is 4, so this entry sorts after the other. Both values must
			// parse as long or Long.parseLong throws NumberFormatException.
			return  (int) (Long.parseLong(another.getPlaytime())-Long.parseLong(getPlaytime()));
		}
	}
}
