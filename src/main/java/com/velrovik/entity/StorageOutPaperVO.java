/*
 * Serializable record of a paper load leaving storage: plate, load date, mill customer id, gross,
 * tare and net weights, grade, centre, state and return reason, all as Strings with accessors that
 * only read or assign.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class StorageOutPaperVO implements Serializable{
	private String sid;
	private String licenseno;//出库车牌
	private String loaddate;//出库时间
	private String papermill;//造纸厂网络客户id
	/**
	 * The weights are text and independent: setting outgrossweight to 30.5 and outtareweight to
	 * 12.0 leaves outnetweight null until it is set.
	 */
	private String outgrossweight;//出库毛重
	private String outtareweight;//出库皮重
	private String outnetweight;//出库净重
	private String outlevel;//出库分级
	/**
	 * paperpiece and state carry no comment in the code and take any text.
	 */
	private String paperpiece;
	private String state;
	/**
	 * Same name as the return-reason field in StorageOutOtherVO, so both records expose a
	 * getReturnreson accessor.
	 */
	private String returnreson; //退回原因
	/**
	 * The centre id is kept as text; nothing here checks it against a list of centres.
	 */
	private String recyclecenter;//回收中心id
	public String getReturnreson() {
		return returnreson;
	}
	public void setReturnreson(String returnreson) {
		this.returnreson = returnreson;
	}
	public String getRecyclecenter() {
		return recyclecenter;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getLicenseno() {
		return licenseno;
	}
	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}
	public String getLoaddate() {
		return loaddate;
	}
	public void setLoaddate(String loaddate) {
		this.loaddate = loaddate;
	}
	public String getPapermill() {
		return papermill;
	}
	public void setPapermill(String papermill) {
		this.papermill = papermill;
	}
	public String getOutgrossweight() {
		return outgrossweight;
	}
	public void setOutgrossweight(String outgrossweight) {
		this.outgrossweight = outgrossweight;
	}
	public String getOuttareweight() {
		return outtareweight;
	}
	public void setOuttareweight(String outtareweight) {
		this.outtareweight = outtareweight;
	}
	public String getOutnetweight() {
		return outnetweight;
	}
	public void setOutnetweight(String outnetweight) {
		this.outnetweight = outnetweight;
	}
	public String getOutlevel() {
		return outlevel;
	}
	public void setOutlevel(String outlevel) {
		this.outlevel = outlevel;
	}
	public String getPaperpiece() {
		return paperpiece;
	}
	public void setPaperpiece(String paperpiece) {
		this.paperpiece = paperpiece;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
