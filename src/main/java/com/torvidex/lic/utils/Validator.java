package com.torvidex.lic.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Simple Validator implementation that makes sure that text entered into AutoTextView is in the array of valid items.
 */
public class Validator implements AutoCompleteTextView.Validator {

    ArrayList<String> arrayList;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Initialization with a list of strings representing text of all valid items.
     * @param arrayList A list of strings representing text of all valid items.
     */
    public Validator (ArrayList<String> arrayList){
        this.arrayList = arrayList;
    }

    /**
     * Checks if CharSequence entered is a valid item according to arrayList
     * @param text Test to check
     * @return true if text is found on the list of valid items, false otherwise
     */
    @Override
    public boolean isValid(CharSequence text) {
        Log.d(TAG, "Checking if valid:" + text);
        // The list is copied and sorted on every call, so the caller's list order is never
        // changed, and binarySearch gets the sorted input it requires. A null entry in the list
        // would make the sort throw.
        Object[] array = arrayList.toArray();
        Arrays.sort(array);
        // Exact, case-sensitive String match; an empty list always gives false.
        if(Arrays.binarySearch(array, text.toString()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * If entry not valid, the AutoTextView shall set it empty.
     * @param invalidText will be replaced with empty String.
     * @return an empty String
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        // Returning "" makes AutoCompleteTextView clear any text that isValid rejects.
        return "";
    }

    /**
     * False for "" or "N/A" in any letter case; a null argument throws NullPointerException.
     */
    public static boolean isValidatedString(String str){
        if(!str.equalsIgnoreCase("") && !str.equalsIgnoreCase("N/A"))
            return true;
        else
            return false;
    }

    public static void showErrorDialog(Context context, String message){
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
        // Not cancelable, so only the Ok button closes the dialog.
        dialog2.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        dialog2.create().show();
    }

}
