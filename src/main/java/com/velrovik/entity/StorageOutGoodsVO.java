/*
 * Serializable line for goods in an outbound sale: id, name, selling price, default marker, unit,
 * quantity and money.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class StorageOutGoodsVO implements Serializable{
	private String gid;
	private String goodsname;//商品名称
	private String sellprice;//售卖价格
	/**
	 * The default marker is kept as text, so its values are whatever the caller stores.
	 */
	private String isdefault;//是否默认
	private String unit;//单位
	/**
	 * Count and money are doubles starting at 0.0 while sellprice is a String; nothing computes
	 * money, so setting goodsCount to 2 and sellprice to 3.5 leaves goodsMoney at 0.0.
	 */
	private double goodsCount;
	private double goodsMoney;
	
	public double getGoodsMoney() {
		return goodsMoney;
	}
	public void setGoodsMoney(double goodsMoney) {
		this.goodsMoney = goodsMoney;
	}
	public double getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(double goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getSellprice() {
		return sellprice;
	}
	public void setSellprice(String sellprice) {
		this.sellprice = sellprice;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
