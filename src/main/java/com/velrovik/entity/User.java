/*
 * Profile of a logged-in user: ids, name, mobile number, site, role, recycling centre and device
 * binding, with permission and leader levels held as text codes. Each accessor only reads or
 * assigns its field, and the class does not implement Serializable.
 */
package com.velrovik.entity;

public class User {
	private String userid;//用户id
	private String siteid; //用户所在中心id
	private String site; //用户所在中心
	/**
	 * Codes such as this one and isleader are Strings, so a check must compare text like 1, not
	 * integers.
	 */
	private String dispatchflag;//0：无调度权限 1：有调度权限
	private String login;//登录人
	private String username;//用户名称
	private String mobilenum;//手机号码
	private String usertype;//职位角色
	private String isleader;//0：普通员工 1：中心管理员  2：区域管理员
	private String recyclecenter;
	/**
	 * setMac only assigns mac; macflag is not updated with it and must be set on its own.
	 */
	private String mac;
	private String macflag;//0：未绑定 1：已绑定
	
	public String getMacflag() {
		return macflag;
	}
	public void setMacflag(String macflag) {
		this.macflag = macflag;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getRecyclecenter() {
		return recyclecenter;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
	public String getDispatchflag() {
		return dispatchflag;
	}
	public void setDispatchflag(String dispatchflag) {
		this.dispatchflag = dispatchflag;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	/**
	 * The setters for isleader, username, mobilenum, userid, siteid and login come first, with
	 * their getters below.
	 */
	public void setIsleader(String isleader) {
		this.isleader = isleader;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getIsleader() {
		return isleader;
	}
	public String getUsername() {
		return username;
	}
	public String getMobilenum() {
		return mobilenum;
	}
	public String getUserid() {
		return userid;
	}
	public String getSiteid() {
		return siteid;
	}
	public String getLogin() {
		return login;
	}
}
