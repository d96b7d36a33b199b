/*
 * Mutable holder for one insured person's details: relation, gender, date of birth, email, mobile,
 * sum insured, top-up sum insured and name. Each value is kept as a String with a plain getter and
 * setter. Nothing is parsed or validated here, and unset fields read as null.
 */
package com.torvidex.lic.utils;

public class Auth {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors.
     */
    String relationTxt;
    String genderTxt;
    String DobTxt;
    String emailTxt;
    String mobileTxt;
    String sumInsuredTxt;
    /**
     * The sum insured values are stored as text, so no number format or range is checked when they
     * are set.
     */
    String topSumInsuredTxt;
    String nameTxt;

    public String getRelationTxt() {
        return relationTxt;
    }

    public void setRelationTxt(String relationTxt) {
        this.relationTxt = relationTxt;
    }

    public String getGenderTxt() {
        return genderTxt;
    }

    public void setGenderTxt(String genderTxt) {
        this.genderTxt = genderTxt;
    }

    public String getDobTxt() {
        return DobTxt;
    }

    /**
     * The parameter name differs in case from DobTxt, so the assignment needs no "this.".
     */
    public void setDobTxt(String dobTxt) {
        DobTxt = dobTxt;
    }

    public String getEmailTxt() {
        return emailTxt;
    }

    public void setEmailTxt(String emailTxt) {
        this.emailTxt = emailTxt;
    }

    public String getMobileTxt() {
        return mobileTxt;
    }

    public void setMobileTxt(String mobileTxt) {
        this.mobileTxt = mobileTxt;
    }

    public String getSumInsuredTxt() {
        return sumInsuredTxt;
    }

    public void setSumInsuredTxt(String sumInsuredTxt) {
        this.sumInsuredTxt = sumInsuredTxt;
    }

    public String getTopSumInsuredTxt() {
        return topSumInsuredTxt;
    }

    public void setTopSumInsuredTxt(String topSumInsuredTxt) {
        this.topSumInsuredTxt = topSumInsuredTxt;
    }

    public String getNameTxt() {
        return nameTxt;
    }

    public void setNameTxt(String nameTxt) {
        this.nameTxt = nameTxt;
    }
}
