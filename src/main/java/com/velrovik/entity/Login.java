/*
 * Serializable login reply holding a return message, a return code and an access ticket. Only the
 * ticket has a getter.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class Login implements Serializable{
	private String rtnMsg;
	private String rtnCode;
	private String accessTicket;
	
	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
	public String getAccessTicket() {
		return accessTicket;
	}
	public void setAccessTicket(String accessTicket) {
		this.accessTicket = accessTicket;
	}
}
