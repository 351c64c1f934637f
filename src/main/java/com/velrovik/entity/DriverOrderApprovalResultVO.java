/*
 * Serializable holder for one driver order's approval result, with ids, order type, driver and
 * vehicle fields, destination and times, all stored as strings. Most fields have both a getter and
 * a setter. taskname, site, state, vstime and remark can only be set through this class.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class DriverOrderApprovalResultVO implements Serializable{
	/**
	 * Every field is a String and stays null until its setter runs, so callers reading a getter
	 * must allow for null.
	 */
	private String doid;
	private String ordertype;
	private String taskname;
	private String site;
	private String state;
	private String licenseno;
	private String mid;
	private String ocode;
	private String createtime;
	private String did;
	private String dname;
	private String destination;
	private String vstime;
	/**
	 * vid has both accessors, while vstime above has only a setter.
	 */
	private String vid;
	private String remark;
	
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
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getLicenseno() {
		return licenseno;
	}
	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getOcode() {
		return ocode;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public void setVstime(String vstime) {
		this.vstime = vstime;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
