/*
 * Serializable holder for a goods item, with identifiers, names, codes, prices, a unit and flags
 * as strings, plus two doubles for a count and an amount. Prices are kept as strings, so callers
 * parse them before doing arithmetic.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class GoodsType implements Serializable{
	private String gid;
	private String goodsname;
	private String goodscode;
	private String typecode;
	private String typename;
	private String imageurl;
	/**
	 * nowprice has a getter, while oldprice, set below, does not.
	 */
	private String nowprice;
	private String oldprice;
	private String description;
	private String orderid;
	private String createtime;
	private String catalog;
	private String unit;
	/**
	 * isdefault, threshold and usergroupflag are plain strings; this class does not check or
	 * interpret their values.
	 */
	private String isdefault;
	private String threshold;
	private String usergroupflag;
	/**
	 * goodsCount and goodsAmount are primitives that start at 0.0. They are not derived from any
	 * string field here, and their setters store whatever value is passed.
	 */
	private double goodsCount;
	private double goodsAmount;
	
	/**
	 * gid, typecode, imageurl, description, orderid and createtime have setters only in this
	 * class.
	 */
	public void setGid(String gid) {
		this.gid = gid;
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
	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getNowprice() {
		return nowprice;
	}
	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	public String getUsergroupflag() {
		return usergroupflag;
	}
	public void setUsergroupflag(String usergroupflag) {
		this.usergroupflag = usergroupflag;
	}
	public double getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(double goodsCount) {
		this.goodsCount = goodsCount;
	}
	public double getGoodsAmount() {
		return goodsAmount;
	}
	public void setGoodsAmount(double goodsAmount) {
		this.goodsAmount = goodsAmount;
	}
}
