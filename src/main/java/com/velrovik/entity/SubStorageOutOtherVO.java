/*
 * Serializable sub-line keyed by ssid and sid, with a goods name, count and total stored as
 * strings. Only goodname has a getter.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class SubStorageOutOtherVO implements Serializable{
	private String ssid;
	private String sid;
	private String goodname;
	private String count;
	private String totalmoney;
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getGoodname() {
		return goodname;
	}
	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
}
