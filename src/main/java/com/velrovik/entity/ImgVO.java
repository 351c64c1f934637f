/*
 * Serializable image record with an id, an order id, a file name, a URL, a type, a state and a
 * creation time, all as strings. Only imgurl and imgtype can be read back; the other fields have
 * setters only.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class ImgVO implements Serializable{
	private String ukid;
	private String oid;
	private String filename;
	private String imgurl;
	private String imgtype;
	private String state;
	private String createtime;
	
	public void setUkid(String ukid) {
		this.ukid = ukid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImgtype() {
		return imgtype;
	}
	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
