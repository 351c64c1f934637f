/*
 * Serializable link between a user, a role, a module and a recycle center, all stored as strings.
 * roleid, modelid and recyclecenter can be read back; uid, rolename and modelname can only be set
 * here.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class RCUserRolePermissionVO implements Serializable{
	private String uid;
	private String roleid;
	private String rolename;
	private String modelid;
	private String modelname;
	private String recyclecenter;
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public String getModelid() {
		return modelid;
	}
	public void setModelid(String modelid) {
		this.modelid = modelid;
	}
	public void setModelname(String modelname) {
		this.modelname = modelname;
	}
	public String getRecyclecenter() {
		return recyclecenter;
	}
	public void setRecyclecenter(String recyclecenter) {
		this.recyclecenter = recyclecenter;
	}
}
