/*
 * Holds one payment record as four plain strings with getters and setters. Nothing is parsed or
 * checked, so the amount, date and number keep whatever text the caller sets.
 */
package com.torvidex.lic.utils;

public class Payment {
    /**
     * The fields have package access, so code in this package can read them without the getters.
     */
    String PaidAmount;
    String ECSTranDate;
    String ECSTranNo;
    String infavourof;

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getECSTranDate() {
        return ECSTranDate;
    }

    public void setECSTranDate(String ECSTranDate) {
        this.ECSTranDate = ECSTranDate;
    }

    public String getECSTranNo() {
        return ECSTranNo;
    }

    public void setECSTranNo(String ECSTranNo) {
        this.ECSTranNo = ECSTranNo;
    }
    public String getInfavourof() {
        return infavourof;
    }

    public void setInfavourof(String infavourof) {
        this.infavourof = infavourof;
    }
}
