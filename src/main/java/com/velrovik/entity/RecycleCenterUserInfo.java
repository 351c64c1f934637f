/*
 * Serializable user record with a uid, a customer name and a license number. Only licenseno has a
 * getter.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class RecycleCenterUserInfo implements Serializable{
	private String uid;
	private String customername;
	private String licenseno;
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public String getLicenseno() {
		return licenseno;
	}
	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}
}
