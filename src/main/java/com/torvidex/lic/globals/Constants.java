/*
 * Gathers the remote service's base address, the operation names passed as method names to the
 * SOAP call, and two fixed display lists. One is Indian state and territory names and the other is
 * division office names. In the code shown here, DivHomeActivity uses DIV_ENROLLINFO_METHOD_NAME
 * to fetch policy details.
 */
package com.torvidex.lic.globals;

public class Constants {

    /**
     * The method-name constants below are bare operation names; the endpoint they run against is
     * kept separately in this field.
     */
    public static final String MAIN_URL = "http://api.example:8011/Service.svc";

    public static final String LOGIN_METHOD_NAME = "GetLicVerifyLogin";


    /**
     * DivHomeActivity sends this with a single PolicyNo parameter and expects a response object
     * with Status and a data array.
     */
    public static final String DIV_ENROLLINFO_METHOD_NAME = "GetLicDivEnrollInfo";
    public static final String DIV_DEPENDENTDETAIL_METHOD_NAME = "GetLicDivIPDetails";

    //Enrollment
    public static final String UPDATE_ENROLLMENT_METHOD = "EmployeeUpdateEmailPhoneLIC";

    //Get state method
    public static final String GET_STATE_METHOD = "GetStates";
    public static final String GET_CITIES_METHOD = "GetCity";
    public static final String GET_HOSPITALS_METHOD = "GetHospital";
    public static final String GET_DIVISIONAL_LIST = "GetDivisionName";

    public static final String DIV_CLAIMS_STATUS_METHOD = "GetLicClaimsStatus";
    /**
     * The two claims-status names are separate operations, so switching a caller from one to the
     * other changes which remote method runs.
     */
    public static final String DIV_CLAIMS_STATUS_METHOD_NEW = "GetLicClaimsStatusNew";

    //E-Card
    public static final String GETLIC_ECARD_METHOD_NAME = "GetLicECard";
    public static final String SEND_ECARDONMAIL_METHOD_NAME = "SendECardOnMail";

    /**
     * The field name matches its value, but only the value reaches the server. Renaming the field
     * touches callers, while changing the string changes the operation called.
     */
    public static final String GetLicEmpDependentDetail = "GetLicEmpDependentDetail";


    //Current Year Policy


    public static final String CURRENT_YEAR_POLICY_CLAIMS = "GetPolicyClaimDetails";
    public static final String CURRENT_YEAR_POLICY_CLAIMS_DETAILS = "GetGlobalClaim";
    public static final String HEALTHTIPS = "GetHealthTips";

    public static final String LIC_PolicyList = "LIC_PolicyList";
    public static final String LIC_GetForms = "LIC_GetForms";
    public static final String IntimateClaim = "LicIntimateClaim";

    //LIC Actions


    public static final String LIC_GET_STATES = "LIC_GetStates";
    public static final String LIC_GET_DISTRICT = "LIC_Getdistrict";
    public static final String LIC_GET_CITY = "LIC_GetCity";


    public static final String LIC_GET_LOCATIONWISE_HOSPITAL = "LIC_GetLocationWiseHospital";
    public static final String LIC_GET_CURRENT_LOCATIONWISE_HOSPITAL= "LIC_GetCurrentLocationWiseHospital";


    public static final String LIC_GET_BRANCHES = "LIC_GetBranch";

    public static final String LIC_GET_CITY_SEARCH = "LIC_GetCitySearch";

    /**
     * Holds 36 names in alphabetical order. final fixes only the array reference and not its
     * elements, so any write to an element is seen by every reader.
     */
    public static final String[] StatesList = new String[]{"Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh",
            "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Dadra Nagar Haveli", "Daman and Diu", "Delhi", "Goa", "Gujarat",
            "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Lakshadweep",
            "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Orissa", "Pondicherry",
            "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
            "West Bengal"};


    public static final String LIC_GET_LOCATION_LIST = "LIC_GetLocationList";


    /**
     * The entries are kept as exact text, including one with a trailing space, several with
     * non-ASCII dashes and one plain code. Any equality match against them needs the strings
     * unchanged. The list is not sorted, so its order is only the order written here.
     */
    public static final String[] DIVISIONLIST = new String[]{"KOLHAPUR DO", "MUMBAI BORIVALI - CENTRAL OFFICE", "RAJKOT DO",
            "INDORE DO", "BHOPAL AUDIT CENTRE DO", "JODHPUR DO", "Delhi DO - 1(Existing Employees)",
            "BHAVNAGAR DO", "DELHI ZONAL OFFICE - (Retired Employee)", "LIC OF INDIA Mumbai(DO-3)",
            "MUMBAI - CENTRAL ZONE – YOGAKSHEMA", "PUNE DO - I", "LIC OF INDIA Mumbai(DO-4)",
            "GOA DO", "SRINAGAR DO", "JABALAPUR DO", "SHAHDOL DO",
            "ROHTAK DO", "NADIAD DO", "JAIPUR DO - I", "SATNA DO", "AURANGABAD DO", "JALANDHAR DO",
            "VADODARA DO", "RAIPUR DO", "UDAIPUR DO", "SATARA DO",
            "DELHI DO - II", "LIC OF INDIA Mumbai(DO-1)", "DELHI DO - III", "LIC OF INDIA SSS MUMBAI",
            "JAIPUR DO - II", "LIC OF INDIA Mumbai(DO-2)", "AMRITSAR DO", "I001", "BIKANER DO", "BHOPAL - DIVISION OFFICE"
            , "CHANDIGARH DO", "GANDHINAGAR DO", "AHMEDABAD DO", "GORAKHPUR DO", "GWALIOR DO",
            "MUMBAI - LIC – INSPECTIONS", "NAGPUR DO", "AMRAVATI DO", "LUDHIANA DO",
            "Delhi DO - 1 (Retired Employee)", "THANE DO", "BHOPAL - ZONAL OFFICE", "NASHIK DO", "AJMER DO",
            "SURAT DO", "NANDED DO", "Pune DO - II", "MUMBAI – CENTRAL OFFICE AUDIT", "CENTRAL OFFICE ",
            "KARNAL DO", "DELHI ZONAL OFFICE - (Existing Employees)", "BILASPUR DO", "SHIMLA DO"};


}
