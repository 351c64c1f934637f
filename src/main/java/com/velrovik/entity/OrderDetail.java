/*
 * Serializable line of an order, with ids and the goods code and name as strings, and price, count
 * and total as doubles that start at 0.0. totalmoney is stored as given and is not computed from
 * price and count.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class OrderDetail implements Serializable{
	private String soid;
	private String oid;
	private String goodcode;
	private String goodname;
	private double price;
	private double count;
	private double totalmoney;
	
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
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}
	public double getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}
}
