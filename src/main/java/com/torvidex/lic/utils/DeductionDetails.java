/*
 * Mutable record for one deduction: bill number, bill date, amount and remarks. Each value is a
 * String with a plain getter and setter, and unset fields read as null.
 */
package com.torvidex.lic.utils;

public class DeductionDetails {
    String BillNoTxt;
    String BillDateTxt;
    /**
     * The amount is stored as text, with no number format checked when it is set.
     */
    String AmountTxt;
    String RemarksTxt;

    public String getBillNoTxt() {
        return BillNoTxt;
    }

    public void setBillNoTxt(String billNoTxt) {
        BillNoTxt = billNoTxt;
    }

    public String getBillDateTxt() {
        return BillDateTxt;
    }

    public void setBillDateTxt(String billDateTxt) {
        BillDateTxt = billDateTxt;
    }

    public String getAmountTxt() {
        return AmountTxt;
    }

    public void setAmountTxt(String amountTxt) {
        AmountTxt = amountTxt;
    }

    public String getRemarksTxt() {
        return RemarksTxt;
    }

    public void setRemarksTxt(String remarksTxt) {
        RemarksTxt = remarksTxt;
    }
}
