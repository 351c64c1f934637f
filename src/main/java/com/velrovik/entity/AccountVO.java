package com.velrovik.entity;

import java.io.Serializable;

public class AccountVO implements Serializable{
	private String uid;
	private String nickname;
	private String mobilenum;
	private String bank;
	private String bankname;
	private String bankaddr;
	private String accountname;
	private String settlementtel;
	private String imgurl;
	private String sortLetters;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMobilenum() {
		return mobilenum;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public void setBankaddr(String bankaddr) {
		this.bankaddr = bankaddr;
	}
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}
	public void setSettlementtel(String settlementtel) {
		this.settlementtel = settlementtel;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
