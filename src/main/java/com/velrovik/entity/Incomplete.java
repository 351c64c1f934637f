/*
 * Serializable holder for one order record with String fields, one double summed value and a plain
 * getter and setter for each. Twenty-two String fields and avgamount are package-private, so
 * classes in com.velrovik.entity can read or write them directly and bypass the accessors; five
 * fields are private. No serialVersionUID is declared, so any field change alters the derived one.
 * toString builds single-line text from a subset of the fields.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class Incomplete implements Serializable {
    /**
     * amount is kept as text, while avgamount below is a primitive double that reads 0.0 until
     * set, so combining them means parsing amount first.
     */
    String amount;
    String oid;
    String ocode;
    String uid;
    String type;
    String goodtype;
    String createtime;
    String comedate;
    String cometime;
    String state;
    String finishtime;
    String rid;
    /**
     * orderadtextvalue and orderadtext are two separate text fields, each set on its own.
     */
    String orderadtextvalue;
    String orderadtext;
    String mobilenum;
    String settlementtype;
    String finishday;
    String finishmonth;
    String lessone;
    /**
     * ordertype and type are distinct fields with their own accessors, and neither is derived from
     * the other.
     */
    String ordertype;
    /**
     * threshold is text, so a numeric comparison against it has to parse it first.
     */
    String threshold;
    String typetext;
    /**
     * finish_date is separate from finishtime, finishday and finishmonth; setting one never
     * updates the others.
     */
    private String finish_date;
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }
    private String nickname;

    // 反馈人
    private String uname;

    // 订单分组
    private String group_title;

    // 汇总重量
    double avgamount;

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComedate() {
        return comedate;
    }

    public void setComedate(String comedate) {
        this.comedate = comedate;
    }

    public String getCometime() {
        return cometime;
    }

    public void setCometime(String cometime) {
        this.cometime = cometime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFinishday() {
        return finishday;
    }

    public void setFinishday(String finishday) {
        this.finishday = finishday;
    }

    public String getFinishmonth() {
        return finishmonth;
    }

    public void setFinishmonth(String finishmonth) {
        this.finishmonth = finishmonth;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getGoodtype() {
        return goodtype;
    }

    public void setGoodtype(String goodtype) {
        this.goodtype = goodtype;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getOcode() {
        return ocode;
    }

    public void setOcode(String ocode) {
        this.ocode = ocode;
    }

    public String getOrderadtext() {
        return orderadtext;
    }

    public void setOrderadtext(String orderadtext) {
        this.orderadtext = orderadtext;
    }

    public String getOrderadtextvalue() {
        return orderadtextvalue;
    }

    public void setOrderadtextvalue(String orderadtextvalue) {
        this.orderadtextvalue = orderadtextvalue;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSettlementtype() {
        return settlementtype;
    }

    public void setSettlementtype(String settlementtype) {
        this.settlementtype = settlementtype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLessone() {
        return lessone;
    }

    public void setLessone(String lessone) {
        this.lessone = lessone;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getTypetext() {
        return typetext;
    }

    public void setTypetext(String typetext) {
        this.typetext = typetext;
    }

    /**
     * Returns the primitive value, so an instance that was never set returns 0.0, which cannot be
     * told apart from a real zero.
     */
    public double getAvgamount() {
        return avgamount;
    }

    public void setAvgamount(double avgamount) {
        this.avgamount = avgamount;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Covers amount through finishmonth and then ordertype. lessone, threshold, typetext,
     * finish_date, filename, nickname, uname, group_title and avgamount are left out, so printed
     * output does not show them.
     */
    @Override
    public String toString() {
        // Each value is concatenated inside single quotes, so an unset oid prints as oid='null',
        // the same as a stored string "null".
        return "Incomplete{" +
                "amount='" + amount + '\'' +
                ", oid='" + oid + '\'' +
                ", ocode='" + ocode + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", goodtype='" + goodtype + '\'' +
                ", createtime='" + createtime + '\'' +
                ", comedate='" + comedate + '\'' +
                ", cometime='" + cometime + '\'' +
                ", state='" + state + '\'' +
                ", finishtime='" + finishtime + '\'' +
                ", rid='" + rid + '\'' +
                ", orderadtextvalue='" + orderadtextvalue + '\'' +
                ", orderadtext='" + orderadtext + '\'' +
                ", mobilenum='" + mobilenum + '\'' +
                ", settlementtype='" + settlementtype + '\'' +
                ", finishday='" + finishday + '\'' +
                ", finishmonth='" + finishmonth + '\'' +
                ", ordertype='" + ordertype + '\'' +
                '}';
    }
}
