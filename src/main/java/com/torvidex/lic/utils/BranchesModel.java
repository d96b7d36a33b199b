/*
 * Mutable record for one office: its ID, type and name, a contact person with mobile and email, an
 * address with city, district and state, and latitude and longitude. Every value is a String with
 * a plain getter and setter. No value is checked, and any field that is never set reads as null.
 */
package com.torvidex.lic.utils;

public class BranchesModel {

    /**
     * The fields are private and only reachable through the accessors below, unlike the
     * package-private models in this package.
     */
    private String contactEmail;
    private String OfficeAddress;
    private String OfficeID;
    private String OfficeType;
    private String ContactPerson;
    private String CityName;
    private String District;
    private String OfficeName;
    private String ContactMobile;
    private String State;
    /**
     * Coordinates are kept as text, so a caller that needs numbers has to parse them and handle a
     * null or malformed value itself.
     */
    private String latitude;
    private String longitude;

    public String getOfficeID() {
        return OfficeID;
    }

    /**
     * Most setters assign a capitalised field from a lower-case parameter, so no "this." is
     * needed. contactEmail, latitude and longitude share the parameter's name and use "this.".
     */
    public void setOfficeID(String officeID) {
        OfficeID = officeID;
    }

    public String getOfficeType() {
        return OfficeType;
    }

    public void setOfficeType(String officeType) {
        OfficeType = officeType;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String officeName) {
        OfficeName = officeName;
    }

    public String getContactMobile() {
        return ContactMobile;
    }

    public void setContactMobile(String contactMobile) {
        ContactMobile = contactMobile;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getOfficeAddress() {
        return OfficeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        OfficeAddress = officeAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
