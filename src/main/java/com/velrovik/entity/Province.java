/*
 * Serializable pair of a name and a code, plus a row number. rowNum has a setter but no getter.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class Province implements Serializable{
	private String name;
	private String code;
	private String rowNum;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}
}
