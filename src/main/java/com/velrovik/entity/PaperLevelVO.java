/*
 * Serializable code-table row for one waste paper grade, carrying code, code type, name, unit,
 * validity marker and flag as strings with plain accessors; RecycleCenterVO has the same six
 * fields.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class PaperLevelVO implements Serializable{

	private String codecode;//编号

	private String codetype;//代码类型

	private String codecname; //废纸等级名称

	private String codeename; //数量单位

	private String validstatus;//有效标识

	/**
	 * Every field starts as null, and nothing here checks or converts values, so validstatus and
	 * flag hold whatever text the caller sets.
	 */
	private String flag;

	public String getCodecode() {
		return codecode;
	}

	public void setCodecode(String codecode) {
		this.codecode = codecode;
	}

	public String getCodetype() {
		return codetype;
	}

	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}

	public String getCodecname() {
		return codecname;
	}

	public void setCodecname(String codecname) {
		this.codecname = codecname;
	}

	public String getCodeename() {
		return codeename;
	}

	public void setCodeename(String codeename) {
		this.codeename = codeename;
	}

	public String getValidstatus() {
		return validstatus;
	}

	public void setValidstatus(String validstatus) {
		this.validstatus = validstatus;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
