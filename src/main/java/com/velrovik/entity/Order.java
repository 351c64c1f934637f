/*
 * Serializable record of a recycling order with its id and number, address, note, a count of
 * recyclers and three quantities for new paper, waste paper and other materials.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class Order implements Serializable{
	public String getOrderadtextvalue() {
		return orderadtextvalue;
	}
	public void setOrderadtextvalue(String orderadtextvalue) {
		this.orderadtextvalue = orderadtextvalue;
	}
	public String getOcode() {
		return ocode;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public double getNewspapercount() {
		return newspapercount;
	}
	public void setNewspapercount(double newspapercount) {
		this.newspapercount = newspapercount;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public double getPapercount() {
		return papercount;
	}
	public void setPapercount(double papercount) {
		this.papercount = papercount;
	}
	public double getOtherscount() {
		return otherscount;
	}
	public void setOtherscount(double otherscount) {
		this.otherscount = otherscount;
	}
	/**
	 * The fields are public as well as having accessors, so other code can read or write them
	 * directly without going through the setters.
	 */
	public String ocode; //订单编号
	public String addr; //地址
	/**
	 * A long, while the three quantities are double to allow fractional amounts; unset numbers
	 * read as 0 rather than null.
	 */
	public long count; //回收商数量
	public double newspapercount;//新报纸数量
	public String oid;//订单id
	public String orderadtextvalue;//订单备注
	public double papercount;//废纸数量
	public double otherscount;//其他回收物数量
}
