/*
 * Lets a signed-in user enter or confirm an email address and mobile number and send them to a
 * SOAP service before going on to MenuActivity. onCreate inflates the layout, initialization binds
 * the views and pre-fills one field from the default shared preferences, and onClick handles both
 * buttons. Update checks in turn for blank fields, connectivity and input format, then
 * UpdateEnrollmentTask sends the values with credentials read from preferences and, on a Success
 * status, stores the returned profile and opens the menu. Cancel instead asks whether to go on
 * without updating and, on Yes, marks the user logged in and opens the menu.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.network_hospital.Util;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateActivity extends Activity implements View.OnClickListener {
    /**
     * pref and preferences both point to the default shared preferences. pref is written only by
     * the cancel dialog, while preferences supplies the stored email, phone and login values and
     * receives the profile after a successful update.
     */
    SharedPreferences pref;
    EditText edt_emailid, edt_mobileno;
    private String Email, MobileNo;
    SharedPreferences preferences;
    Button btn_cancel, btn_update;
    /**
     * Filled from the text fields inside doInBackground, so the request uses the values as they
     * were when the task ran.
     */
    String emailID, mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        initialization();
        setClickListner();
    }

    private void setClickListner() {
        btn_cancel.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }

    /**
     * The views must be looked up here before setClickListner runs, because that method
     * dereferences both buttons.
     */
    private void initialization() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        edt_emailid = (EditText) findViewById(R.id.edt_emailid);
        edt_mobileno = (EditText) findViewById(R.id.edt_mobileno);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_update = (Button) findViewById(R.id.btn_update);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Email = preferences.getString("Email", "");
        MobileNo = preferences.getString("MobileNo", "");
        if (isEmailValid(Email)) {
            edt_emailid.setText(Email);
        } else if (MobileNo != "" && !MobileNo.equalsIgnoreCase("NULL") && !MobileNo.equals(null)) {
            edt_mobileno.setText(MobileNo);
        }
    }

    public static boolean isEmailValid(String email) {
        String expression = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An alternative check built on Android's Patterns.EMAIL_ADDRESS; null or empty input returns
     * false before the pattern runs.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public void showDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_launcher);
        // The dialog is non-cancelable, so the user must pick a button; No only closes it and
        // leaves the form open.
        builder.setMessage("Do you want to Login with out updating Mobile No & Email Id ?");
        builder.setCancelable(false);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferences.Editor editor = pref.edit();
                // Yes skips the update entirely: only the LoggedIn flag is saved, with no email or
                // phone.
                editor.putBoolean("LoggedIn", true);
                editor.commit();

                Intent intent = new Intent(UpdateActivity.this, MenuActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the menu
                // does not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_cancel) {
            showDialog(this);
        } else if (i == R.id.btn_update) {
            // Both fields are required; one blank field blocks the request even when the other is
            // filled.
            if (edt_emailid.getText().toString().equalsIgnoreCase("") || edt_mobileno.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplication(), "None of the fields should be blank..", Toast.LENGTH_LONG).show();
            } else {
                // Connectivity is checked before format, so an offline user sees the network
                // message even when the input is also malformed.
                if (Internet.isAvailable(this)) {
                    if (!Util.isValidMobile(edt_mobileno.getText().toString()) || !Util.isEmailValid(edt_emailid.getText().toString())) {
                        Toast.makeText(this, "Please enter valid input!!", Toast.LENGTH_SHORT).show();
                    } else {
                        new UpdateEnrollmentTask().execute();
                    }
                } else {
                    Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the entered email and phone. onPreExecute and onPostExecute run on the UI thread,
     * before and after the network call in doInBackground.
     */
    private class UpdateEnrollmentTask extends AsyncTask<Void, Void, Void> {
        SoapPrimitive primitive;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the form cannot be submitted again while the request is pending;
            // the finally block in onPostExecute is what removes it.
            dialog = new ProgressDialog(UpdateActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Verifying..!!");
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                emailID = edt_emailid.getText().toString();
                mobileNo = edt_mobileno.getText().toString();
                List<BasicNameValuePair> request = new ArrayList<>();
                // UserName and Password come from the preferences saved under employeeIdTxt and
                // outputDateStr; a missing key sends an empty string.
                request.add(new BasicNameValuePair("UserName", preferences.getString("employeeIdTxt", "")));
                request.add(new BasicNameValuePair("Password", preferences.getString("outputDateStr", "")));
                request.add(new BasicNameValuePair("ip_email", emailID));
                request.add(new BasicNameValuePair("IP_Phone", mobileNo));

                SoapParserActivity parser = new SoapParserActivity();
                primitive = parser.call("EmployeeUpdateEmailPhoneLIC", true, request);

            } catch (Exception e) {
                // Any failure is only logged, which leaves primitive null. onPostExecute then
                // throws on primitive.toString() and shows the req_issue toast.
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Expects a top-level "response" object holding "Status" and a "data" array. data
                // is read before Status is tested, so a reply without it ends in the catch even
                // when the status is not Success.
                JSONObject obj = new JSONObject(primitive.toString()).getJSONObject("response");
                String Status = obj.optString("Status");
                JSONArray jarray = obj.getJSONArray("data");
                if (Status.equalsIgnoreCase("Success")) {
                    Toast.makeText(getApplication(), "Login Successfull", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = preferences.edit();
                    // Only the first element of data is stored. With an empty array, container is
                    // null and the first optString throws; commit is never reached, so nothing
                    // from this block is saved.
                    JSONObject container = jarray.optJSONObject(0);
                    editor.putString("LoginType", "Employee/RetiredEmployee");
                    Intent intent = new Intent(UpdateActivity.this, MenuActivity.class);
                    editor.putString("MDID", container.optString("mdid"));
                    editor.putString("PolicyNo", container.optString("pol_no"));
                    editor.putString("NameOfInsuredPerson", container.optString("Name_of_insured_person"));
                    editor.putString("EmpCode", container.optString("employee_number"));
                    editor.putString("Gender", container.optString("ip_Sex"));
                    editor.putString("Email", container.optString("ip_email"));
                    editor.putString("IP_Add", container.optString("IP_Add"));
                    editor.putString("ic_name", container.optString("ic_name"));
                    editor.putString("MobileNo", container.optString("IP_Phone1"));
                    // LoggedIn and the raw data array go into the same commit as the profile
                    // fields, so the preferences get all of these values together or none of them.
                    editor.putBoolean("LoggedIn", true);
                    editor.putString("LoginResponse", jarray.toString());
                    editor.commit();
                    intent.putExtra("loginJsonResponse", jarray.toString());
                    Intent menuintent = new Intent(UpdateActivity.this, MenuActivity.class);
                    startActivity(menuintent);
                    // finish removes this screen, so Back from the menu does not reopen the form.
                    finish();
                } else {
                    Toast.makeText(getApplication(), R.string.invalid_credentails, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(getApplication(), R.string.req_issue, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                // Runs on every path, parse failures included, so the progress dialog is always
                // taken down.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
