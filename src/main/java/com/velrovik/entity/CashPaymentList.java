/*
 * Serializable holder for one payment entry with ten String fields, each with a getter and setter
 * that store and return values unchanged. Every value, amounts and times included, is kept as
 * text, so no parsing or range check happens here.
 */
package com.velrovik.entity;

import java.io.Serializable;

public class CashPaymentList implements Serializable {
    private String attachment;
    private String creation_date;
    private String statement;
    /**
     * debit_amount is a String, unlike the double amounts in BalanceOfPayments, so a reader has to
     * parse it and handle null or non-numeric text.
     */
    private String debit_amount;
    private String payer;
    private String send_name;
    private String recv_name;
    /**
     * paytime and creation_date are separate text fields with no format enforced, and neither is
     * derived from the other.
     */
    private String paytime;
    private String confirm;
    /**
     * username, like every field here, stays null until its setter runs.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getDebit_amount() {
        return debit_amount;
    }

    public void setDebit_amount(String debit_amount) {
        this.debit_amount = debit_amount;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getRecv_name() {
        return recv_name;
    }

    public void setRecv_name(String recv_name) {
        this.recv_name = recv_name;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }
}
