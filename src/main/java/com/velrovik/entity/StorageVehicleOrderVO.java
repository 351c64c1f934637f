/*
 * Serializable record for a vehicle dispatch order: source site and destination, status, ids for
 * the order vehicle, driver, site driver and vehicle, order type, plate, order count and three
 * timestamps. All fields are Strings except ordercount, and each accessor only reads or assigns
 * its field.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class StorageVehicleOrderVO implements Serializable{
	
	private String site;//源站点
	private String destination;//目的地
	private String mid;//车辆订单状态
	private String doid;
	private String did;
	/**
	 * The codes are text, so compare with strings such as 1 to 5; other values are stored as
	 * given.
	 */
	private String ordertype; //订单类型：销售：  1 采购：2 退货：3 报废 ：4 清仓：5
	private String licenseno; //车牌
	/**
	 * An int, so an unset count reads 0, not null.
	 */
	private int ordercount; //派车单内订单数量
	private String sitedid;
	private String storagetime;
	/**
	 * storagetime and ratifystoragetime are separate strings; setting one leaves the other
	 * unchanged.
	 */
	private String ratifystoragetime;
	
	

	public String getRatifystoragetime() {
		return ratifystoragetime;
	}

	public void setRatifystoragetime(String ratifystoragetime) {
		this.ratifystoragetime = ratifystoragetime;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getDoid() {
		return doid;
	}

	public void setDoid(String doid) {
		this.doid = doid;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}
	/**
	 * dname and the fields at the end of the class are declared after their accessors; placement
	 * does not change behaviour.
	 */
	private String dname;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLicenseno() {
		return licenseno;
	}
	/**
	 * Sits between getLicenseno and setLicenseno, but reads the vid field declared at the end.
	 */
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}

	public String getSitedid() {
		return sitedid;
	}

	public void setSitedid(String sitedid) {
		this.sitedid = sitedid;
	}

	public String getSitedname() {
		return sitedname;
	}

	public void setSitedname(String sitedname) {
		this.sitedname = sitedname;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(int ordercount) {
		this.ordercount = ordercount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStoragetime() {
		return storagetime;
	}

	public void setStoragetime(String storagetime) {
		this.storagetime = storagetime;
	}

	private String sitedname;
	private String vid;
	private String createtime;
	
}
