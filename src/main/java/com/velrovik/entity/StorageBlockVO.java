/*
 * Serializable record for one bale in storage: id, serial number, grade, count, storage record ids
 * and times, centre, status and print state. Most fields are Strings; only printcount is an int,
 * starting at 0. Accessors only read or assign, so print status and print count are kept in step
 * by callers, not here.
 */
package com.velrovik.entity;

import java.io.Serializable;

/**
 * 脓块计价
 */
public class StorageBlockVO implements Serializable{
	private String id;
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * The bean property rid maps to the field stroragerid, so code binding by property name uses
	 * rid while code reading fields directly sees stroragerid.
	 */
	public String getRid() {
		return stroragerid;
	}

	public void setRid(String rid) {
		this.stroragerid = rid;
	}


	private String serialnumber;//脓块序列号
	
	private String level;//脓块等级

	private String count;//脓块数量

	private String stroragerid;
	
	
	private String storagetime;
	
	
	private String recyclecenter;//回收中心
	
	
	private String sid;
	
	private String storageouttime;
	
	private String status;//状态

	/**
	 * Setting this to 01 does not change printcount, and raising printcount does not change this.
	 */
	private String printstatus;//打印状态 00 未打印 01 已打印
	
	private int printcount;//打印次数
	
	
	
	public int getPrintcount() {
		return printcount;
	}

	public void setPrintcount(int printcount) {
		this.printcount = printcount;
	}

	public String getPrintstatus() {
		return printstatus;
	}

	public void setPrintstatus(String printstatus) {
		this.printstatus = printstatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStorageouttime() {
		return storageouttime;
	}

	public void setStorageouttime(String storageouttime) {
		this.storageouttime = storageouttime;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRecyclecenter() {
		return recyclecenter;
	}

	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}

	public String getStrorageoutrid() {
		return strorageoutrid;
	}

	public void setStrorageoutrid(String strorageoutrid) {
		this.strorageoutrid = strorageoutrid;
	}

	/**
	 * Declared after its accessors; it is a separate field from stroragerid, with its own getter
	 * and setter.
	 */
	private String strorageoutrid;
	
	public String getStoragetime() {
		return storagetime;
	}

	public void setStoragetime(String storagetime) {
		this.storagetime = storagetime;
	}

}
