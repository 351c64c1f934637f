/*
 * Extends UserbaseVO with six string fields for bank account details and an image URL. Only
 * setters are declared here, so this class offers no way to read those fields back.
 */
package com.velrovik.entity;

/**
 * 客户账户：客户（uid、昵称、手机号、排序字母）加上银行账户信息
 */
public class AccountVO extends UserbaseVO {
	private String bank;
	private String bankname;
	private String bankaddr;
	private String accountname;
	private String settlementtel;
	private String imgurl;
	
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
}
