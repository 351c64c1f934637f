/*
 * Serializable holder for one message record with six String fields, each read and written through
 * a plain getter and setter with no checks. Values, including createtime and msgstatus, are kept
 * as text exactly as stored, and every field stays null until its setter is called.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class JpushMsgVO implements Serializable {
    private String mid;
    private String msgtype;
    private String msgpid;
    private String msgcontent;
    private String msgstatus;
    /**
     * createtime is text with no format enforced.
     */
    private String createtime;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsgpid() {
        return msgpid;
    }

    public void setMsgpid(String msgpid) {
        this.msgpid = msgpid;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgstatus() {
        return msgstatus;
    }

    public void setMsgstatus(String msgstatus) {
        this.msgstatus = msgstatus;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
