/*
 * A data holder for a version-update response: app type, version type, version string, release
 * date and update flag, each read and written only through its getter and setter.
 */
package com.velrovik.entity;

/**
 * 网络请求更新版本返回的数据实体
 */
public class VersionInfo {
    private String apptype;
    private String versiontype;
    private String version;
    /**
     * A primitive long, so an unset release date reads as 0, while the String fields read as null.
     */
    private long releasedate;
    private String updateFlag;

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }
    public void setVersiontype(String versiontype){
        this.versiontype = versiontype;
    }

    public void setVersion(String version){
        this.version = version;
    }
    public void setReleasedate(long releasedate){
        this.releasedate = releasedate;
    }

    public String getApptype() {
        return apptype;
    }

    public String getVersiontype() {
        return versiontype;
    }

    public String getVersion() {
        return version;
    }

    public long getReleasedate() {
        return releasedate;
    }

}
