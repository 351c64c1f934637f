/*
 * Serializable storage record holding ids, a business date, state, amount, contact, a remark,
 * center, license, image and block count, all as strings. oid, bizdate, uid, nickname, beizhu and
 * licenseno have getters; the remaining fields can only be set.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class SpecialStorageVO implements Serializable{
	private String oid;
	private String bizdate;
	private String uid;
	private String state;
	/**
	 * amount and blockcount are text, so a count like "3" must be parsed before any arithmetic.
	 */
	private String amount;
	private String mobilenum;
	private String nickname;
	private String beizhu;
	private String recyclecenter;
	private String licenseno;
	private String imgurl;
	private String blockcount;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getBizdate() {
		return bizdate;
	}
	public void setBizdate(String bizdate) {
		this.bizdate = bizdate;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
	public String getLicenseno() {
		return licenseno;
	}
	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setBlockcount(String blockcount) {
		this.blockcount = blockcount;
	}
}
