/*
 * Serializable holder for one address record with sixteen String fields. Each field has a getter
 * and a setter that store or return the value as given, with no validation, defaults or links
 * between fields. With only the implicit no-argument constructor, every getter returns null until
 * its setter is called. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and adding, removing or retyping a field changes it.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class Address implements Serializable {
    /**
     * All fields are Strings, so an instance serializes whole, without any custom handling.
     */
    private String sheng;
    private String shi;
    private String qu;
    private String shangquan;
    private String xiaoqu;
    private String louhao;
    private String danyuan;
    private String fangjian;
    /**
     * isdefault is a String rather than a boolean, so its value is whatever text the caller
     * stores, and any check on it has to compare strings.
     */
    private String isdefault;
    /**
     * adtext, showadtext and addressTextValue are three separate fields; setting one leaves the
     * other two unchanged, so a caller must fill each text it later reads.
     */
    private String adtext;
    private String adtype;
    private String showadtext;
    private String addressTextValue;
    private String uaid;
    private String uid;
    private String timeinterval;

    public String getTimeinterval() {
        return timeinterval;
    }

    public void setTimeinterval(String timeinterval) {
        this.timeinterval = timeinterval;
    }

    public void setUaid(String uaid) {
        this.uaid = uaid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public void setShangquan(String shangquan) {
        this.shangquan = shangquan;
    }

    public void setXiaoqu(String xiaoqu) {
        this.xiaoqu = xiaoqu;
    }

    public void setLouhao(String louhao) {
        this.louhao = louhao;
    }

    public void setDanyuan(String danyuan) {
        this.danyuan = danyuan;
    }

    public void setFangjian(String fangjian) {
        this.fangjian = fangjian;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public void setAdtext(String adtext) {
        this.adtext = adtext;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setShowadtext(String showadtext) {
        this.showadtext = showadtext;
    }

    public void setAddressTextValue(String addressTextValue) {
        this.addressTextValue = addressTextValue;
    }



    public String getUaid() {
        return uaid;
    }

    public String getUid() {
        return uid;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getShangquan() {
        return shangquan;
    }

    public String getXiaoqu() {
        return xiaoqu;
    }

    public String getLouhao() {
        return louhao;
    }

    public String getDanyuan() {
        return danyuan;
    }

    public String getFangjian() {
        return fangjian;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public String getAdtext() {
        return adtext;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getShowadtext() {
        return showadtext;
    }

    public String getAddressTextValue() {
        return addressTextValue;
    }
}
