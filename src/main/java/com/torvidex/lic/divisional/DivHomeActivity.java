/*
 * Shows a policyholder's group policy details: the name, address, insurer, policy number and
 * premium. onCreate first looks for a cached JSON array under the preference key DivPolicyInfo. If
 * it is there, setHomeView renders it at once. Otherwise it reads PolicyNo and, when a connection
 * is available, runs GetGroupPolicyDetails. That task calls the remote enrol-info method off the
 * UI thread, saves the reply's data array under the same key and then renders it. Logout clears
 * that cache along with the login flag, so the next session fetches fresh data.
 */
package com.torvidex.lic.divisional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.globals.Constants;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DivHomeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "DivHomeActivity";
    /**
     * Holds the data array text from the last successful fetch; it is set only in onPostExecute.
     */
    private String response_json;
    private TextView txt_nameOfProposer, txt_address, txt_insuredComp, txt_policyNo, txt_initialPremium;
    private ImageView img_menu, img_contact, img_logout;
    private SharedPreferences prefs;
    /**
     * Set only when no cached data exists, and read later by the background task as its request
     * parameter; an empty string is sent if PolicyNo was never stored.
     */
    private String policy_no;


    /**
     * Init all components
     */
    private void initialiseComponents() {

        // Must run after setContentView, or findViewById returns null and the later setText and
        // setOnClickListener calls fail.
        txt_nameOfProposer = (TextView) findViewById(R.id.txt_nameOfProposer);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_insuredComp = (TextView) findViewById(R.id.txt_insuredComp);
        txt_policyNo = (TextView) findViewById(R.id.txt_policyNo);
        txt_initialPremium = (TextView) findViewById(R.id.txt_initialPremium);

        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
    }

    /**
     * set listeners
     */
    private void setListeners() {

        // All three icons share this activity as listener, and onClick tells them apart by view
        // id.
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_div_home);
        initialiseComponents();
        setListeners();

        Log.d(TAG, "OnCreateView");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A cached copy skips the network entirely, so the screen shows what was saved until
        // logout or a parse failure removes the key.
        if (prefs.contains("DivPolicyInfo")) {
            Log.d(TAG, "data already fetched");
            setHomeView(prefs.getString("DivPolicyInfo", ""));

        } else {
            Log.d(TAG, "Calling web service");
            policy_no = prefs.getString("PolicyNo", "");
            // With no connection only a toast appears, and the text views keep whatever the layout
            // defines.
            if (Internet.isAvailable(DivHomeActivity.this))
                new GetGroupPolicyDetails().execute();
            else
                Toast.makeText(DivHomeActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
        }
    }

    //method to populate data into views
    private void setHomeView(String response) {
        JSONObject jo = null;
        try {
            // Only the first element is used; for example, [{"Name_of_insured":"A",...},{...}]
            // fills the views from the "A" object. An empty array or text that is not an array
            // throws JSONException, and the catch below handles it.
            JSONArray ja = new JSONArray(response.toString());
            jo = ja.getJSONObject(0);

            // org.json returns the text "null" for a JSON null, so each field falls back to N/A
            // both for JSON null and for an empty string. A missing key throws instead and ends in
            // the catch.
            if (!jo.getString("Name_of_insured").equalsIgnoreCase("null") && !jo.getString("Name_of_insured").equalsIgnoreCase("")) {
                txt_nameOfProposer.setText(jo.getString("Name_of_insured"));
            } else {
                txt_nameOfProposer.setText("N/A");
            }
            if (!jo.getString("Address_of_Insured").equalsIgnoreCase("null") && !jo.getString("Address_of_Insured").equalsIgnoreCase("")) {
                txt_address.setText(jo.getString("Address_of_Insured"));
            } else {
                txt_address.setText("N/a");
            }
            if (!jo.getString("IC_name").equalsIgnoreCase("null") && !jo.getString("IC_name").equalsIgnoreCase("")) {
                txt_insuredComp.setText(jo.getString("IC_name"));
            } else {
                txt_insuredComp.setText("N/A");
            }
            if (!jo.getString("Pol_No").equalsIgnoreCase("null") && !jo.getString("Pol_No").equalsIgnoreCase("")) {
                txt_policyNo.setText(jo.getString("Pol_No"));
            } else {
                txt_policyNo.setText("N/A");
            }
            if (!jo.getString("premium").equalsIgnoreCase("null") && !jo.getString("premium").equalsIgnoreCase("")) {
                txt_initialPremium.setText(jo.getString("premium"));
            } else {
                txt_initialPremium.setText("N/A");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The bad copy is not kept, so the next start asks the service again.
            prefs.edit().remove("DivPolicyInfo").commit();
            Toast.makeText(DivHomeActivity.this, R.string.req_issue, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        SharedPreferences.Editor editor;
        // Contact and menu replace this screen and finish it, so Back does not return here.
        switch (v.getId()) {
            case R.id.img_contact:
                startActivity(new Intent(DivHomeActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_menu:
                startActivity(new Intent(DivHomeActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_logout:
                // commit writes synchronously, so the flags are already saved before the dashboard
                // starts and reads them.
                editor = prefs.edit();
                editor.putBoolean("LoggedIn", false);
                editor.remove("DivPolicyInfo");
                editor.commit();

                intent = new Intent(DivHomeActivity.this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the dashboard
                // cannot reopen this logged-out screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

        }
    }

    //Asynctask to get the details of proposer like policy no, name of ins comp, name of proposer
    private class GetGroupPolicyDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the worker thread in doInBackground, then read on the UI thread in
         * onPostExecute.
         */
        SoapPrimitive soapPrimitive;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user waits until the finally block in onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(DivHomeActivity.this, AlertDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The request carries one name-value pair, PolicyNo, taken from the field set in
            // onCreate.
            List<BasicNameValuePair> parameters = null;
            parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("PolicyNo", policy_no));

            soapPrimitive = new SoapParserActivity().call(Constants.DIV_ENROLLINFO_METHOD_NAME, true, parameters);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            JSONObject jsonObject, innerObject = null;
            try {
                // The reply is expected as {"response":{"Status":"Success","data":[...]}}. If
                // soapPrimitive is null or the shape differs, the exception is caught below and a
                // toast is shown.
                jsonObject = new JSONObject(soapPrimitive.toString());
                innerObject = jsonObject.getJSONObject("response");
                if (innerObject.getString("Status").equalsIgnoreCase("Success")) {
                    JSONArray ja = innerObject.getJSONArray("data");
                    response_json = ja.toString();

                    SharedPreferences.Editor editor = prefs.edit();
                    // The data array is saved before rendering, so a later start reads it from the
                    // cache. If setHomeView then fails to parse it, it removes the key again.
                    editor.putString("DivPolicyInfo", response_json);
                    editor.commit();


                    setHomeView(response_json);

                } else {
                    Toast.makeText(DivHomeActivity.this, "Something went wrong try again later!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(DivHomeActivity.this, R.string.req_issue, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs after success, a non-success status and any exception alike, so the dialog
                // never stays on screen.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

}
