/*
 * Serializable row describing an order for quality checking: order, record and user ids, names,
 * licence number, several state codes, times and contact details, all as strings. Readers get only
 * the order id, rname, licence number, phone, nickname, dname and storage time; the ids, user
 * type, creation time, order code, order time and the three state fields are set-only here.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class WCOrderForQualityVO implements Serializable{
	private String oid;
	private String rid;
	private String uid;
	private String rname;
	private String usertype;
	private String createtime;
	private String licenseno;
	/**
	 * vostate, ostate and state are three separate strings; nothing here links them or checks
	 * their values.
	 */
	private String vostate;
	private String ocode;
	private String otime;
	private String ostate;
	private String state;
	private String mobilenum;
	private String nickname;
	private String dname;
	/**
	 * Like every other field, kept as text and never parsed into a date.
	 */
	private String storagetime;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getLicenseno() {
		return licenseno;
	}
	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}
	public void setVostate(String vostate) {
		this.vostate = vostate;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}
	public void setOtime(String otime) {
		this.otime = otime;
	}
	public void setOstate(String ostate) {
		this.ostate = ostate;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMobilenum() {
		return mobilenum;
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
	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}
	public String getStoragetime() {
		return storagetime;
	}
	public void setStoragetime(String storagetime) {
		this.storagetime = storagetime;
	}
}
