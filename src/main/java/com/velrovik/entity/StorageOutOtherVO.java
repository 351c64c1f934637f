/*
 * Serializable header for an outbound shipment of other recyclables, carrying ids, times, flags,
 * remarks and a list of sub-lines of type SubStorageOutOtherVO. Accessors only read or assign,
 * with no checks on codes or time formats.
 */
package com.velrovik.entity;

import java.io.Serializable;
import java.util.List;

public class StorageOutOtherVO implements Serializable{
	private String sid;//出库id
	private String bizdate;//出库时间
	private String operator;//操作人id
	private String buyer;//客户id
	private String inputtime; //录入时间
	/**
	 * The flag is kept as text; values other than 0 and 1 are stored unchanged.
	 */
	private String bizflag; //0：出库远程提交信息  1：出库远程撤销信息
	private String remark; //订单备注
	private String relationuser; //关联客户
	private String recyclecenter;//回收中心id
	/**
	 * setSubList stores the given list reference and getSubList returns it, so later changes to
	 * that list show here; it stays null until set, and serializing this object also needs the
	 * list and its elements to be serializable.
	 */
	private List<SubStorageOutOtherVO> subList; //其他回收物出库子列表
	/**
	 * Spelled returnreson, matching the same field in StorageOutPaperVO.
	 */
	private String returnreson; //退回原因
	public String getReturnreson() {
		return returnreson;
	}
	public void setReturnreson(String returnreson) {
		this.returnreson = returnreson;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getBizdate() {
		return bizdate;
	}
	public void setBizdate(String bizdate) {
		this.bizdate = bizdate;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getBuyer() {
		return buyer;
	}
	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getBizflag() {
		return bizflag;
	}
	public void setBizflag(String bizflag) {
		this.bizflag = bizflag;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRelationuser() {
		return relationuser;
	}
	public void setRelationuser(String relationuser) {
		this.relationuser = relationuser;
	}
	public String getRecyclecenter() {
		return recyclecenter;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
	public List<SubStorageOutOtherVO> getSubList() {
		return subList;
	}
	public void setSubList(List<SubStorageOutOtherVO> subList) {
		this.subList = subList;
	}
}
