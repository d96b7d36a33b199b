/*
 * Holds one member's name, age, sex, policy number and MDID as strings fixed at construction and
 * read back through getters.
 */
package com.torvidex.lic.utils;

/**
 * One insured member of a family, as the divisional enrollment lists it.
 */
public class Dependent {
    private String name;
    /**
     * Age is plain text, as the caller gives it; the enrollment test passes one computed from a
     * birth date.
     */
    private String age;
    private String sex;
    private String policy_no;
    private String MDID;

    public Dependent(String name, String age, String sex, String policy_no, String MDID) {
        this.name = name;
        this.age = age;
        this.sex = sex;
        this.policy_no = policy_no;
        this.MDID = MDID;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getPolicy_no() {
        return policy_no;
    }

    public String getMDID() {
        return MDID;
    }
}
