package com.torvidex.lic.utils;

/**
 * One group policy for the policy spinners: its number (pId) and its zone name (pName), which
 * the spinner shows.
 */
public class PolicyDetails {
    private String pId;
    private String pName;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    @Override
    public String toString() {
        return pName;
    }
}
