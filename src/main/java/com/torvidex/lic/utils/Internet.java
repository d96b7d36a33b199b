/*
 * Reports whether a network connection exists by returning the result of
 * InternetCheck.haveNetworkConnection for the given context.
 */
package com.torvidex.lic.utils;

import android.content.Context;

import com.torvidex.lic.network.InternetCheck;

public class Internet {

    public static boolean isAvailable(Context cxt) {
        if (new InternetCheck(cxt).haveNetworkConnection()) {
            return true;
        } else {
            return false;
        }
    }
}
