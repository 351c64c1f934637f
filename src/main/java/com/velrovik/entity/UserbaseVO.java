/*
 * A serializable data holder for one user's profile, login, channel, points and money values, with
 * no behaviour beyond plain accessors and a short text form. Every field is private and has one
 * plain getter and setter, so an instance is filled field by field after the no-argument
 * constructor runs. The fields are spread through the class body rather than grouped, and their
 * order has no effect. Numeric fields use the boxed Integer and Float types, so a value that was
 * never set reads back as null instead of zero. toString prints only four of the fields.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class UserbaseVO implements Serializable{

	private String uid;

	private String headphotourl;

	private String type;//用户类型

	private String site;//管理单位

	private String typetext;//用户类型文本

	/**
	 * toString leaves this field out, so logging a user through toString does not print it.
	 */
	private String upwd;

	private String recyclechannel;

	/**
	 * Boxed Integer, so callers must handle null when the points value was never set; unboxing it
	 * straight into an int would throw.
	 */
	private Integer integral;
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	private String sortLetters;// 中文转换成拼音的首字母

	/**
	 * Sets nothing, so every field starts null until its setter is called.
	 */
	public UserbaseVO() {

	}
	/**
	 * Builds four labelled lines, each ending in a newline, from uid, mobilenum, createtime and
	 * state only. A null field prints as the word null; for example, with only uid set to u1 the
	 * first line is "User UUID:u1" and the other three end in null.
	 */
	@Override
	public String toString() {
		StringBuilder toStr = new StringBuilder();
		toStr.append("User UUID:").append(this.uid).append("\n");
		toStr.append("Mobile number:").append(this.mobilenum).append("\n");
		toStr.append("Create Time:").append(this.createtime).append("\n");
		toStr.append("State:").append(this.state).append("\n");
		return toStr.toString();
	}


	public String getTypetext() {
		return typetext;
	}

	public void setTypetext(String typetext) {
		this.typetext = typetext;
	}

	private String mobilenum;

	private String state;

	private String createtime;//创建时间
	
	private String adtextvalue;

	private String monthlyflag;

	public String getWxopenid() {
		return wxopenid;
	}

	public void setWxopenid(String wxopenid) {
		this.wxopenid = wxopenid;
	}

	private String wxopenid;//微信登陆标识

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHeadphotourl() {
		return headphotourl;
	}

	public void setHeadphotourl(String headphotourl) {
		this.headphotourl = headphotourl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String level;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMobilenum() {
		return mobilenum;
	}
	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
	public String getUpwd() {
		return upwd;
	}
	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getIntegral() {
		return integral;
	}
	public void setIntegral(Integer integral) {
		this.integral = integral;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getRecomnum() {
		return recomnum;
	}
	public void setRecomnum(String recomnum) {
		this.recomnum = recomnum;
	}
	
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	
	public String getBigcustomerflag() {
		return bigcustomerflag;
	}
	public void setBigcustomerflag(String bigcustomerflag) {
		this.bigcustomerflag = bigcustomerflag;
	}
	
	public Integer getTotalorder() {
		return totalorder;
	}
	public void setTotalorder(Integer totalorder) {
		this.totalorder = totalorder;
	}
	
	public String getIntegralflag() {
		return integralflag;
	}
	public void setIntegralflag(String integralflag) {
		this.integralflag = integralflag;
	}
	
	public Integer getRowNum() {
		return rowNum;
	}
	public void setRowNum(Integer rowNum) {
		this.rowNum = rowNum;
	}
	public String getLastordertime() {
		return lastordertime;
	}
	public void setLastordertime(String lastordertime) {
		this.lastordertime = lastordertime;
	}
	
	public String getUsergroupid() {
		return usergroupid;
	}
	public void setUsergroupid(String usergroupid) {
		this.usergroupid = usergroupid;
	}
	
	public String getAdtextvalue() {
		return adtextvalue;
	}
	public void setAdtextvalue(String adtextvalue) {
		this.adtextvalue = adtextvalue;
	}
	
	public String getUaid() {
		return uaid;
	}
	public void setUaid(String uaid) {
		this.uaid = uaid;
	}
	public Float getTotalincom() {
		return totalincom;
	}
	public void setTotalincom(Float totalincom) {
		this.totalincom = totalincom;
	}
	
	public Float getBalance() {
		return balance;
	}
	public void setBalance(Float balance) {
		this.balance = balance;
	}
	
	public Float getWithdrawals() {
		return withdrawals;
	}
	public void setWithdrawals(Float withdrawals) {
		this.withdrawals = withdrawals;
	}
	public Float getAwardamount() {
		return awardamount;
	}
	public void setAwardamount(Float awardamount) {
		this.awardamount = awardamount;
	}
	public Float getIntegralmultiple() {
		return integralmultiple;
	}
	public void setIntegralmultiple(Float integralmultiple) {
		this.integralmultiple = integralmultiple;
	}
	public String getMonthlyflag() {
		return monthlyflag;
	}
	public void setMonthlyflag(String monthlyflag) {
		this.monthlyflag = monthlyflag;
	}
	public String getRecyclechannel() {
		return recyclechannel;
	}
	public void setRecyclechannel(String recyclechannel) {
		this.recyclechannel = recyclechannel;
	}

	private String nickname;

	private String email;

	private String channel;//注册渠道

	private String recomnum;//推荐号

	private String bigcustomerflag;

	private String integralflag;

	private String lastordertime;


	private String usergroupid;

	/**
	 * Boxed, so it stays null unless a caller sets a row position.
	 */
	private Integer rowNum;

	private String uaid;

	/**
	 * This and the other Float amounts below are null until set, so sums or comparisons on them
	 * must check for null first.
	 */
	private Float totalincom;//总收入

	private Float balance;//余额

	private Float withdrawals;//积分提现处理金额

	private Float awardamount;

	private Float integralmultiple;//用户个人积分倍率

	private Integer totalorder;

}
