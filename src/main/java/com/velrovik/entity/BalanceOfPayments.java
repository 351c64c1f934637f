/*
 * Mutable holder for one account entry with a boolean selection flag kept beside the data. Unlike
 * the other entity classes here, it is not Serializable. Setters store values unchanged, getters
 * return them, and no field is computed from another.
 */
package com.velrovik.entity;

public class BalanceOfPayments {
    /**
     * id and creationTime are primitive longs and the two amounts are primitive doubles, so an
     * unset value reads as 0 or 0.0, never null, and cannot be told apart from a real zero.
     */
    private long id;
    private String statement;
    private String account;
    private long creationTime;
    private String docType;
    private String accountName;
    private String postingKey;
    private String empName;

    /**
     * As doubles, the amounts carry binary rounding: adding 0.1 and 0.2 gives 0.30000000000000004.
     */
    private double creditAmount;
    private double debitAmount;
    /**
     * send_name, recv_name and confirm are Strings that start null, unlike the primitive fields
     * above.
     */
    private String send_name;
    private String confirm;

    private String recv_name;
    /**
     * The flag starts false for every new instance and changes only through setIsSelected.
     */
    private boolean isSelected=false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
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

    public String getRecv_name() {
        return recv_name;
    }

    public void setRecv_name(String recv_name) {
        this.recv_name = recv_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPostingKey(String postingKey) {
        this.postingKey = postingKey;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.debitAmount = debitAmount;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public long getId() {
        return id;
    }

    public String getStatement() {
        return statement;
    }

    public String getAccount() {
        return account;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getDocType() {
        return docType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPostingKey() {
        return postingKey;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public double getDebitAmount() {
        return debitAmount;
    }

    public String getEmpName() {
        return empName;
    }
}
