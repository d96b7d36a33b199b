/*
 * Mutable record for one bill line: bill number and date, category and subcategory, particulars,
 * charge description, billed, payable and deducted amounts, and the deduction reason. Each value
 * is a String with a plain getter and setter, and unset fields read as null.
 */
package com.torvidex.lic.utils;

public class CalculationSheet {
    /**
     * Fields are package-private, so classes in this package can set them directly without the
     * setters.
     */
    String BillNoTxt;
    String BillDateTxt;
    String CategoryTxt;
    String SubCategoryTxt;
    String BillParticularsTxt;
    String ChargeDescTxt;
    /**
     * The three amounts are independent text fields, and no relation between them is kept. For
     * example, setting a bill amount of "1000" and a payable amount of "800" does not fill the
     * deduction amount with "200".
     */
    String BillAmountTxt;
    String PayableAmountTxt;
    String DeductionAmountTxt;
    /**
     * The reason is stored separately from the deduction amount, so either one can be set while
     * the other stays null.
     */
    String DeductionReasonTxt;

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

    public String getCategoryTxt() {
        return CategoryTxt;
    }

    public void setCategoryTxt(String categoryTxt) {
        CategoryTxt = categoryTxt;
    }

    public String getSubCategoryTxt() {
        return SubCategoryTxt;
    }

    public void setSubCategoryTxt(String subCategoryTxt) {
        SubCategoryTxt = subCategoryTxt;
    }

    public String getBillParticularsTxt() {
        return BillParticularsTxt;
    }

    public void setBillParticularsTxt(String billParticularsTxt) {
        BillParticularsTxt = billParticularsTxt;
    }

    public String getChargeDescTxt() {
        return ChargeDescTxt;
    }

    public void setChargeDescTxt(String chargeDescTxt) {
        ChargeDescTxt = chargeDescTxt;
    }

    public String getBillAmountTxt() {
        return BillAmountTxt;
    }

    public void setBillAmountTxt(String billAmountTxt) {
        BillAmountTxt = billAmountTxt;
    }

    public String getPayableAmountTxt() {
        return PayableAmountTxt;
    }

    public void setPayableAmountTxt(String payableAmountTxt) {
        PayableAmountTxt = payableAmountTxt;
    }

    public String getDeductionAmountTxt() {
        return DeductionAmountTxt;
    }

    public void setDeductionAmountTxt(String deductionAmountTxt) {
        DeductionAmountTxt = deductionAmountTxt;
    }

    public String getDeductionReasonTxt() {
        return DeductionReasonTxt;
    }

    public void setDeductionReasonTxt(String deductionReasonTxt) {
        DeductionReasonTxt = deductionReasonTxt;
    }
}
