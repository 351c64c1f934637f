/*
 * Serializable holder for one address record with fourteen String fields, each with a plain getter
 * and setter and no checks or derived values. Fields and accessors share upper-case names. Under
 * the JavaBeans rule that keeps a name unchanged when its first two letters are capitals, getCID
 * yields the property CID and getBDNAME yields BDNAME, so field-based and accessor-based mapping
 * see the same keys.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class AddressNew implements Serializable{
    /**
     * Renaming any field or accessor changes the property name that reflective mapping sees, so
     * the field and its accessors must change together.
     */
    private String CID;
    private String BDNAME;
    private String UAID;
    private String UID;
    private String PROVINCECODE;
    private String CITYCODE;
    private String AREACODE;
    private String BDCODE;
    private String COMMUNITYCODE;
    private String BUILDINGCODE;
    private String UNITCODE;
    private String ROOM;
    /**
     * ISDEFAULT is text, not a boolean; whatever string is stored comes back unchanged.
     */
    private String ISDEFAULT;
    /**
     * ADTEXTVALUE is stored on its own, and setting the code fields does not rebuild it.
     */
    private String ADTEXTVALUE;

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getBDNAME() {
        return BDNAME;
    }

    public void setBDNAME(String BDNAME) {
        this.BDNAME = BDNAME;
    }

    public String getUAID() {
        return UAID;
    }

    public void setUAID(String UAID) {
        this.UAID = UAID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getADTEXTVALUE() {
        return ADTEXTVALUE;
    }

    public void setADTEXTVALUE(String ADTEXTVALUE) {
        this.ADTEXTVALUE = ADTEXTVALUE;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getBDCODE() {
        return BDCODE;
    }

    public void setBDCODE(String BDCODE) {
        this.BDCODE = BDCODE;
    }

    public String getBUILDINGCODE() {
        return BUILDINGCODE;
    }

    public void setBUILDINGCODE(String BUILDINGCODE) {
        this.BUILDINGCODE = BUILDINGCODE;
    }

    public String getCITYCODE() {
        return CITYCODE;
    }

    public void setCITYCODE(String CITYCODE) {
        this.CITYCODE = CITYCODE;
    }

    public String getCOMMUNITYCODE() {
        return COMMUNITYCODE;
    }

    public void setCOMMUNITYCODE(String COMMUNITYCODE) {
        this.COMMUNITYCODE = COMMUNITYCODE;
    }

    public String getISDEFAULT() {
        return ISDEFAULT;
    }

    public void setISDEFAULT(String ISDEFAULT) {
        this.ISDEFAULT = ISDEFAULT;
    }

    public String getPROVINCECODE() {
        return PROVINCECODE;
    }

    public void setPROVINCECODE(String PROVINCECODE) {
        this.PROVINCECODE = PROVINCECODE;
    }

    public String getROOM() {
        return ROOM;
    }

    public void setROOM(String ROOM) {
        this.ROOM = ROOM;
    }

    public String getUNITCODE() {
        return UNITCODE;
    }

    public void setUNITCODE(String UNITCODE) {
        this.UNITCODE = UNITCODE;
    }


}
