/*
 * Serializable holder for a cash payment order, with identifiers, the customer's nickname and
 * phone, several time stamps, and amounts. Every field is a String, so counts and sums must be
 * parsed before any arithmetic. orderchecktime has a setter but no getter.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class CashPaymentOrder implements Serializable{
	private String billfinishtime;
	private String orderchecktime;
	private String finishtime;
	private String mobilenum;
	private String ocode;
	/**
	 * countorder, sumamount and amount are text, not numbers. A value such as "12.50" needs
	 * parsing, and the field is null if its setter never ran.
	 */
	private String countorder;
	private String sumamount;
	private String oid;
	private String amount;
	private String nickname;
	
	public String getBillfinishtime() {
		return billfinishtime;
	}
	public void setBillfinishtime(String billfinishtime) {
		this.billfinishtime = billfinishtime;
	}
	public void setOrderchecktime(String orderchecktime) {
		this.orderchecktime = orderchecktime;
	}
	public String getFinishtime() {
		return finishtime;
	}
	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}
	public String getMobilenum() {
		return mobilenum;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public String getOcode() {
		return ocode;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}
	public String getCountorder() {
		return countorder;
	}
	public void setCountorder(String countorder) {
		this.countorder = countorder;
	}
	public String getSumamount() {
		return sumamount;
	}
	public void setSumamount(String sumamount) {
		this.sumamount = sumamount;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
