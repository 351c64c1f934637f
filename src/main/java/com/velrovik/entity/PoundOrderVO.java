/*
 * Serializable weighbridge ticket for one load: parties and vehicle, gross and tare readings with
 * their times and entry modes, net weight, grades, price and amount, settlement mode, storage and
 * print details. Every field, including weights and money, is a String with a getter and setter
 * that only read or assign it, so callers parse and format numbers themselves. Nothing here
 * derives one field from another or checks codes or formats.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class PoundOrderVO implements Serializable{
	/**
	 * A two-way code kept as text; values other than 0 and 1 are accepted unchanged.
	 */
	private String type;//过磅的方式：0：打印  1：非打印
	private String licenseno;//车牌
	private String goodsname;//废物名称
	private String serialnum;//序列号
	private String send;//送货方
	private String transport;//运输方
	private String receive;//接收方
	
	/**
	 * The weight group: each reading has a value, an entry-mode flag and a time, stored as
	 * separate strings with no link between them.
	 */
	private String grossweight;//毛重
	/**
	 * Two-character codes, so 00 and 0 are different strings to any comparison.
	 */
	private String grossweightflag;//空车或满车方式录入毛重  00:空车  01：满车
	private String grossweighttime;//毛重称重时间
	/**
	 * Named weight but holds the tare per its comment; its accessors are getWeight and setWeight,
	 * not a tare name.
	 */
	private String weight;//皮重
	private String weightflag;//空车或满车方式录入皮重  00:空车  01：满车
	private String weighttime;//皮重称重时间
	
	/**
	 * Stored, not computed: setting grossweight to 30.5 and weight to 12.0 leaves netweight null
	 * until it is set itself.
	 */
	private String netweight;//净重
	private String unit;//单位
	/**
	 * Amount and price are independent strings; setting price to 2.0 with netweight 18.5 does not
	 * fill amount.
	 */
	private String amount;//金额
	private String annotate;//备注
	private String outlevel;//出厂分级
	private String arrlevel;//进厂分级
	private String outvehicletime;//出厂时间

	/**
	 * packagenum and the count fields below are text too, so an empty string and null stay
	 * distinct from zero.
	 */
	private String packagenum;//包数
	/**
	 * phone and mobilenum are separate fields with separate accessors; setting one leaves the
	 * other as it was.
	 */
	private String phone;//电话
	private String poundusername;//司磅员名称
	private String createtime;//订单创建时间
	/**
	 * bid, checkusername and checktime carry no comment in the code; they are plain strings like
	 * the rest.
	 */
	private String bid;
	private String checkusername;
	private String checktime;
	private String level;//品质等级
	/**
	 * A settlement code as text; nothing here ties it to level or price.
	 */
	private String settlementtype;//结算方式:1:车结束 2:品质等级结束
	private String storagetime;//入库时间
	private String waternum;//废水数量
	private String papernum;//废纸数量
	private String othernum;//他废物数量
	private String mobilenum;//手机号码
	private String price;//单价
	private String transportcost;//运输费用
	/**
	 * A String, not a boolean, so its yes and no values are whatever text the caller stores, and
	 * null means it was never set.
	 */
	private String hasPrint;//是否打印
	private String recyclecentername;//回收中心名称
	private String relationuser;//关联购货客户
	/**
	 * currentTime and levelTopPrice use camelCase names, and their accessors getCurrentTime and
	 * getLevelTopPrice follow that spelling for bean property binding.
	 */
	private String currentTime;
	private String levelTopPrice;
	/**
	 * Accessors follow in no fixed order; each field declared above has exactly one getter and one
	 * setter.
	 */
	public String getGrossweightflag() {
		return grossweightflag;
	}

	public void setGrossweightflag(String grossweightflag) {
		this.grossweightflag = grossweightflag;
	}

	public String getWeightflag() {
		return weightflag;
	}

	public void setWeightflag(String weightflag) {
		this.weightflag = weightflag;
	}

	public String getLevelTopPrice() {
		return levelTopPrice;
	}

	public void setLevelTopPrice(String levelTopPrice) {
		this.levelTopPrice = levelTopPrice;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getRelationuser() {
		return relationuser;
	}

	public void setRelationuser(String relationuser) {
		this.relationuser = relationuser;
	}

	public String getRecyclecentername() {
		return recyclecentername;
	}

	public void setRecyclecentername(String recyclecentername) {
		this.recyclecentername = recyclecentername;
	}

	public String getHasPrint() {
		return hasPrint;
	}

	public void setHasPrint(String hasPrint) {
		this.hasPrint = hasPrint;
	}

	public String getTransportcost() {
		return transportcost;
	}

	public void setTransportcost(String transportcost) {
		this.transportcost = transportcost;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnnotate() {
		return annotate;
	}

	public void setAnnotate(String annotate) {
		this.annotate = annotate;
	}

	public String getOutlevel() {
		return outlevel;
	}

	public void setOutlevel(String outlevel) {
		this.outlevel = outlevel;
	}

	public String getArrlevel() {
		return arrlevel;
	}

	public void setArrlevel(String arrlevel) {
		this.arrlevel = arrlevel;
	}

	public String getOutvehicletime() {
		return outvehicletime;
	}

	public void setOutvehicletime(String outvehicletime) {
		this.outvehicletime = outvehicletime;
	}

	public String getStoragetime() {
		return storagetime;
	}

	public void setStoragetime(String storagetime) {
		this.storagetime = storagetime;
	}

	public String getSettlementtype() {
		return settlementtype;
	}

	public void setSettlementtype(String settlementtype) {
		this.settlementtype = settlementtype;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCheckusername() {
		return checkusername;
	}

	public void setCheckusername(String checkusername) {
		this.checkusername = checkusername;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public String getWaternum() {
		return waternum;
	}

	public void setWaternum(String waternum) {
		this.waternum = waternum;
	}

	public String getPapernum() {
		return papernum;
	}

	public void setPapernum(String papernum) {
		this.papernum = papernum;
	}

	public String getOthernum() {
		return othernum;
	}

	public void setOthernum(String othernum) {
		this.othernum = othernum;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNetweight() {
		return netweight;
	}

	public void setNetweight(String netweight) {
		this.netweight = netweight;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLicenseno() {
		return licenseno;
	}

	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}

	

	public String getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getGrossweight() {
		return grossweight;
	}

	public void setGrossweight(String grossweight) {
		this.grossweight = grossweight;
	}

	public String getGrossweighttime() {
		return grossweighttime;
	}

	public void setGrossweighttime(String grossweighttime) {
		this.grossweighttime = grossweighttime;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeighttime() {
		return weighttime;
	}

	public void setWeighttime(String weighttime) {
		this.weighttime = weighttime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPackagenum() {
		return packagenum;
	}

	public void setPackagenum(String packagenum) {
		this.packagenum = packagenum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPoundusername() {
		return poundusername;
	}

	public void setPoundusername(String poundusername) {
		this.poundusername = poundusername;
	}
	
	
}
