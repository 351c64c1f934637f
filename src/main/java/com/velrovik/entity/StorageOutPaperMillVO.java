/*
 * Serializable pair of an id and a name. Only pname can be read back.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class StorageOutPaperMillVO implements Serializable{
	private String pid;
	private String pname;
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
}
