/*
 * Serializable holder for one order line: item code, name, price, count, total and unit, all kept
 * as strings. Only the item name can be read back through this class; every other field has a
 * setter only.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class SuborderVO implements Serializable{
	private String soid;
	private String oid;
	private String goodcode;
	private String goodname;
	/**
	 * Price, count and total are plain strings, so no number parsing, range check or arithmetic
	 * happens here.
	 */
	private String price;
	private String count;
	private String totalmoney;
	private String unit;
	
	public void setSoid(String soid) {
		this.soid = soid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setGoodcode(String goodcode) {
		this.goodcode = goodcode;
	}
	public String getGoodname() {
		return goodname;
	}
	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
