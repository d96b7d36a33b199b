package com.torvidex.lic.utils;

import android.util.Patterns;

/**
 * Checks an e-mail address against Android's address pattern.
 */
public class EmailValidation {

    public boolean validate(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
