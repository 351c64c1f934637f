/*
 * Serializable record of one checked paper order, with ids, customer, vehicle and phone, weight,
 * four water readings, three flags, goods, price, level and recycle center. Every field is a
 * string, so weights and prices must be parsed before use. Thirteen of the 23 fields have setters
 * only.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class OrderCheckPaperVO implements Serializable{
	private String oid;
	private String pid;
	private String uid;
	private String type;
	private String customername;
	private String createtime;
	private String licenseno;
	private String checker;
	private String imgurl;
	/**
	 * grossweight is text, so a value like "1250.5" must be parsed, and the field is null if never
	 * set.
	 */
	private String grossweight;
	/**
	 * The four water fields are set-only here: this class has setters for them but no getters.
	 */
	private String frontwater;
	private String behindwater;
	private String leftwater;
	private String rightwater;
	private String mobilenum;
	/**
	 * waterflag, paperflag and otherflag are also set-only strings, and this class does not
	 * interpret their values.
	 */
	private String waterflag;
	private String paperflag;
	private String otherflag;
	/**
	 * price is a string here, unlike the double price held by OrderDetail.
	 */
	private String price;
	private String goodsname;
	private String goodscode;
	private String recyclecenter;
	private String level;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCustomername() {
		return customername;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public String getCreatetime() {
		return createtime;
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
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getGrossweight() {
		return grossweight;
	}
	public void setGrossweight(String grossweight) {
		this.grossweight = grossweight;
	}
	public void setFrontwater(String frontwater) {
		this.frontwater = frontwater;
	}
	public void setBehindwater(String behindwater) {
		this.behindwater = behindwater;
	}
	public void setLeftwater(String leftwater) {
		this.leftwater = leftwater;
	}
	public void setRightwater(String rightwater) {
		this.rightwater = rightwater;
	}
	public String getMobilenum() {
		return mobilenum;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public void setWaterflag(String waterflag) {
		this.waterflag = waterflag;
	}
	public void setPaperflag(String paperflag) {
		this.paperflag = paperflag;
	}
	public void setOtherflag(String otherflag) {
		this.otherflag = otherflag;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodscode() {
		return goodscode;
	}
	public void setGoodscode(String goodscode) {
		this.goodscode = goodscode;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
}
