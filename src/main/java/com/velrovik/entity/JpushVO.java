/*
 * Mutable holder for the text of a message about a vehicle order: order number, vehicle, driver
 * and order-vehicle ids, plate, destination, sender name and creation time, plus three status
 * codes. Each accessor only reads or assigns its field with no checks, so null or empty values
 * pass through as given. It does not implement Serializable, unlike Order and the other records
 * beside it.
 */
package com.velrovik.entity;

public class JpushVO {
	
	/**
	 * Holds its code as text, so callers compare strings such as 0 or 1, not numbers; biztype
	 * further down carries a separate code set of its own.
	 */
	private String ordertype; //业务类型 0 进厂 1-出厂
	
	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOcode() {
		return ocode;
	}

	public void setOcode(String ocode) {
		this.ocode = ocode;
	}

	private String ocode;//订单编号
	
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	private String mid; //重车：A，满货：B；空车：C
	
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	private String vid;	//车辆id

	public String getBiztype() {
		return biztype;
	}

	public void setBiztype(String biztype) {
		this.biztype = biztype;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getDoid() {
		return doid;
	}

	public void setDoid(String doid) {
		this.doid = doid;
	}

	public String getLicenseno() {
		return licenseno;
	}

	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}



	private String biztype;  //业务类型 1-进厂；2出厂
	private String msgtype;  //消息流转状态 
	private String did;      //司机id
	private String uname;    //发送人名字
	private String doid;     //订单车辆id
	private String licenseno;//车辆车牌
	private String destination; //目的地
	private String createtime;  //创建时间
}
