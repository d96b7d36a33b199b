/*
 * Mutable record for one claim: CCNNumber, claim type, lodge date and amount, policy number, MDID,
 * patient and insured names, employee ID, hospital name and city, diagnosis, ICName, and admission
 * and discharge dates. Each value is a String with a plain getter and setter, and unset fields
 * read as null.
 */
package com.torvidex.lic.utils;

public class Claims {
    /**
     * Fields are package-private, so classes in this package can access them without the
     * accessors.
     */
    String CCNNumber;
    String ClaimType;
    String LodgeDate;
    /**
     * The amount is kept as text, so no number format is checked when it is set.
     */
    String LodgeAmount;
    String PolicyNumber;
    String MDID;
    String PatientName;
    /**
     * Admission and discharge dates are plain strings, so neither a date format nor their order
     * (discharge after admission) is checked here.
     */
    String AdmissionDate;
    String DischargeDate;
    String InsuredName;
    String EmployeeID;
    String HospitalName;
    String HospitalCity;
    String Diagnosis;
    String ICName;

    public String getCCNNumber() {
        return CCNNumber;
    }

    /**
     * The parameter has the same name as the field, so "this." is needed; otherwise the parameter
     * would be assigned to itself and the field would stay null. MDID and ICName follow the same
     * pattern.
     */
    public void setCCNNumber(String CCNNumber) {
        this.CCNNumber = CCNNumber;
    }

    public String getClaimType() {
        return ClaimType;
    }

    public void setClaimType(String claimType) {
        ClaimType = claimType;
    }

    public String getLodgeDate() {
        return LodgeDate;
    }

    public void setLodgeDate(String lodgeDate) {
        LodgeDate = lodgeDate;
    }

    public String getLodgeAmount() {
        return LodgeAmount;
    }

    public void setLodgeAmount(String lodgeAmount) {
        LodgeAmount = lodgeAmount;
    }

    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        PolicyNumber = policyNumber;
    }

    public String getMDID() {
        return MDID;
    }

    public void setMDID(String MDID) {
        this.MDID = MDID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getAdmissionDate() {
        return AdmissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        AdmissionDate = admissionDate;
    }

    public String getDischargeDate() {
        return DischargeDate;
    }

    public void setDischargeDate(String dischargeDate) {
        DischargeDate = dischargeDate;
    }

    public String getInsuredName() {
        return InsuredName;
    }

    public void setInsuredName(String insuredName) {
        InsuredName = insuredName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getHospitalCity() {
        return HospitalCity;
    }

    public void setHospitalCity(String hospitalCity) {
        HospitalCity = hospitalCity;
    }

    public String getDiagnosis() {
        return Diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        Diagnosis = diagnosis;
    }

    public String getICName() {
        return ICName;
    }

    public void setICName(String ICName) {
        this.ICName = ICName;
    }
}
