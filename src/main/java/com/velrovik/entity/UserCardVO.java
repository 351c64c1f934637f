/*
 * Serializable record of a user's card, with its number, image, times, type, state and the owner's
 * phone and nickname. Values are filled in through setters; uid is the only field with a getter,
 * so the others are written here but read only through serialization.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class UserCardVO implements Serializable{
	private String uid;
	/**
	 * The only non-string field; it stays 0 until setId is called.
	 */
	private int id;
	private String number;
	private String imageurl;
	private String createtime;
	private String activate_time;
	private String lastorder_time;
	private String type;
	private String state;
	private String mobilenum;
	private String nickname;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setActivate_time(String activate_time) {
		this.activate_time = activate_time;
	}
	public void setLastorder_time(String lastorder_time) {
		this.lastorder_time = lastorder_time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
