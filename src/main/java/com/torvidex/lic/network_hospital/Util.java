package com.torvidex.lic.network_hospital;

import com.torvidex.lic.utils.EmailValidation;

/**
 * Text checks shared by the hospital list and the contact update screen.
 */
public class Util {

    /** "N/A" for a missing value: null, "" or the text "null" that JSON nulls read as. */
    public static String checkString(String value) {
        if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null")) {
            return "N/A";
        }
        return value;
    }

    /** Ten to thirteen digits, optionally after a leading "+". */
    public static boolean isValidMobile(String phone) {
        return phone != null && phone.matches("\\+?\\d{10,13}");
    }

    public static boolean isEmailValid(String email) {
        return new EmailValidation().validate(email);
    }
}
