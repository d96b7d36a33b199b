/*
 * Looks up claim status by exactly one of CCN, employee code or MDID, scoped to a policy number.
 * On creation it reads the "LoggedIn" flag from the default shared preferences. A logged-in user's
 * stored "PolicyNo" is used and the menu footer is shown; otherwise a spinner is filled from the
 * LIC_PolicyList request, whose JSON comes back through getResponse. A valid search runs
 * GetClaimsAsync, which fixes the policy on the UI thread, calls GetLicClaimsStatusNew in the
 * background, and on success hands the claims array to setUpViews and swaps the search form for
 * the result list.
 */
package com.torvidex.lic.divisional;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.adapters.CurrentClaimAdapter;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.network_hospital.ResponseCallBack;
import com.torvidex.lic.network_hospital.WebServiceAsync;
import com.torvidex.lic.utils.Claims;
import com.torvidex.lic.utils.Internet;
import com.torvidex.lic.utils.PolicyDetails;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DivClaimActivity extends Activity implements View.OnClickListener, ResponseCallBack {

    private EditText txt_ccn, txt_EmpCode, txt_MdidNo;
    private ListView claim_listView;
    private ImageButton btnSearch;
    private SharedPreferences prefs;
    private ImageView img_contact, img_logout,img_menu;
    private RelativeLayout rel_menuFooter, rel_searchView;
    private Spinner spinnerPolicyList;
    /**
     * Filled by setFormsData and handed to the spinner's adapter as is, so a spinner position
     * indexes straight into it in GetClaimsAsync.onPreExecute.
     */
    private List<PolicyDetails> policyDetailsList = new ArrayList<>();
    /**
     * The "PolicyNo" preference, or "" when it is absent; set only on the logged-in path.
     */
    private String Policy_No;
    private boolean isLogIn = false;
    /**
     * Written in onPreExecute and read in doInBackground, so the background step never touches the
     * spinner.
     */
    private String PolicySelected;
    private TextView txt_noRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_div_claim);
        initialiseComponents();
        setclickListeners();
        // prefs must be assigned before isLoggedIn, which also needs the views from
        // initialiseComponents.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isLoggedIn();
    }

    /**
     * Sets isLogIn and the footer and spinner visibility from the "LoggedIn" preference; the
     * logged-out path also starts the policy list request.
     */
    private void isLoggedIn() {
        if (prefs.getBoolean("LoggedIn", false) == true) {
            rel_menuFooter.setVisibility(View.VISIBLE);
            spinnerPolicyList.setVisibility(View.GONE);
            Policy_No = prefs.getString("PolicyNo", "");
            isLogIn = true;
        } else {
            rel_menuFooter.setVisibility(View.GONE);
            spinnerPolicyList.setVisibility(View.VISIBLE);
            makePolicyListRequest();
            isLogIn = false;
        }
    }

    private void makePolicyListRequest() {
        String method = "LIC_PolicyList";
        // The method name comes back as RequestName, which getResponse matches to route the result
        // to setFormsData.
        new WebServiceAsync(this, this, method, false, null).execute();
    }

    private void initialiseComponents() {
        rel_searchView = (RelativeLayout) findViewById(R.id.rel_searchView);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
        txt_ccn = (EditText) findViewById(R.id.txt_ccn);
        txt_EmpCode = (EditText) findViewById(R.id.txt_EmpCode);
        txt_MdidNo = (EditText) findViewById(R.id.txt_MdidNo);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        claim_listView = (ListView) findViewById(R.id.claim_listView);
        txt_noRecord = (TextView) findViewById(R.id.txt_noRecord);

        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView)findViewById(R.id.img_logout);
        spinnerPolicyList = (Spinner) findViewById(R.id.spinnerPolicyList);
    }

    private void setclickListeners() {
        btnSearch.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:

                // Fields are compared to "" exactly, so a field holding only spaces counts as
                // filled. For example, CCN "123" alone passes, while CCN plus MDID gets the "only
                // one" message.
                if (txt_ccn.getText().toString().equals("") &&
                        txt_EmpCode.getText().toString().equals("") &&
                        txt_MdidNo.getText().toString().equals("")) {
                    Toast.makeText(DivClaimActivity.this, "please enter CCN or emp code or MDID", Toast.LENGTH_SHORT).show();
                } else if ((!txt_ccn.getText().toString().equals("") && !txt_EmpCode.getText().toString().equals("")) ||
                        (!txt_ccn.getText().toString().equals("") && !txt_MdidNo.getText().toString().equals("")) ||
                        (!txt_EmpCode.getText().toString().equals("") && !txt_MdidNo.getText().toString().equals(""))) {
                    Toast.makeText(DivClaimActivity.this, "please fill only one of the fields", Toast.LENGTH_SHORT).show();
                } else {
                    if (Internet.isAvailable(this)) {
                        if (isLogIn) {
                            new GetClaimsAsync().execute();
                        } else {
                            // If logged out with no policies loaded yet, this tap only re-requests
                            // the list; the user has to tap search again once the spinner is
                            // filled.
                            if (policyDetailsList.size() > 0) {
                                new GetClaimsAsync().execute();
                            } else {
                                makePolicyListRequest();
                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.img_contact:
                Intent contactIntent = new Intent(DivClaimActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(contactIntent);
                finish();
                break;

            case R.id.img_logout:
                // commit writes synchronously, so the cleared flag is stored before the dashboard
                // starts; NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return
                // here.
                SharedPreferences.Editor editr = prefs.edit();
                editr.putBoolean("LoggedIn", false);
                editr.remove("DivPolicyInfo");
                editr.commit();
                Intent dashboardIntent = new Intent(DivClaimActivity.this, DashBoardActivity.class);
                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashboardIntent);
                finish();
                break;

            case R.id.img_menu:
                Intent menuIntent = new Intent(DivClaimActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                finish();
                break;
        }
    }

    /**
     * Builds the result list from the claims JSON array. On a JSONException the list adapter is
     * left as it was, and the exception goes on to onPostExecute's catch, which leaves the views as
     * they were and shows the timeout message.
     */
    public void setUpViews(String data) {

        List<Claims> claimsList = new ArrayList<>();
        try {
            DateFormat formatter;
            formatter = new SimpleDateFormat("yyyy/MM/dd");
            // Claims array returned by the claim status web service
            JSONArray data_OBJ = new JSONArray(data);

            for (int i = 0; i < data_OBJ.length(); i++) {
                JSONObject Obj = data_OBJ.getJSONObject(i);
                Claims claims = new Claims();

                claims.setCCNNumber(Obj.getString("ClaimId"));
                claims.setClaimType(Obj.getString("ClaimType").trim());

                // Keeps only the digits, read as milliseconds since the epoch; for example, text
                // whose digits are 1500 becomes 1500 ms. A digit run too long for a long makes
                // parseLong throw NumberFormatException, which is not caught here and reaches
                // onPostExecute's catch.
                String dateStamp = Obj.getString("LodgeDate").replaceAll("\\D+", "");
                Log.d("DivClaimActivity", "\nLodgeDate " + dateStamp);
                // A LodgeDate with no digits (an empty one, say) is shown as it came.
                long timestamp = dateStamp.isEmpty() ? -1 : Long.parseLong(dateStamp);
                Log.d("DivClaimActivity", "\ntimestamp " + timestamp);
                // timestamp is negative only for the no-digit case, since the strip removes any
                // minus sign.
                String outputDateStr = timestamp < 0 ? Obj.getString("LodgeDate") : formatter.format(new Date(timestamp));
                Log.d("DivClaimActivity", "\noutputDateStr " + outputDateStr);
                claims.setLodgeDate(outputDateStr);
                claims.setLodgeAmount(Obj.getString("LodgeAmount"));
                claims.setPolicyNumber(Obj.getString("PolicyNo"));
                claims.setMDID(Obj.getString("TorviDexId"));
                claims.setPatientName(Obj.getString("PatientName"));
                claimsList.add(claims);
            }

            // A new adapter replaces the old one on every successful search, so results never pile
            // up.
            CurrentClaimAdapter adapter = new CurrentClaimAdapter(DivClaimActivity.this,
                    R.id.PatientNameTxt, claimsList);
            claim_listView.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

    }

    @Override
    public void getResponse(JSONArray data, String RequestName) {
        // Responses with any other request name are ignored.
        if (RequestName.equals("LIC_PolicyList")) {
            setFormsData(data);
        }
    }

    @Override
    public void getError(String method, String failedResponse) {
        
    }

    @Override
    public void getFailedResponse(String method, String failedResponse) {
        
    }

    private void setFormsData(JSONArray data) {
        try {
            // Cleared first so a repeated request replaces the entries rather than adding
            // duplicates.
            policyDetailsList.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject Obj = data.getJSONObject(i);
                PolicyDetails pDetails = new PolicyDetails();
                String id = Obj.getString("pol_no");
                String name = Obj.getString("Zone_Name");

                pDetails.setpId(id);
                pDetails.setpName(name);

                policyDetailsList.add(pDetails);
            }

            // With an empty response the spinner's adapter is left untouched.
            if (policyDetailsList.size() > 0) {
                setAadpter(spinnerPolicyList, policyDetailsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAadpter(Spinner spinnerPolicyList, List<PolicyDetails> policyDetailsList) {

        // Creating adapter for spinner
        ArrayAdapter<PolicyDetails> dataAdapter = new ArrayAdapter<PolicyDetails>(this, R.layout.spinner_item, policyDetailsList);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPolicyList.setAdapter(dataAdapter);
    }

    /**
     * One claim search. The policy is captured and a non-cancelable dialog shown on the UI thread,
     * the SOAP call runs in the background, and the result is parsed and shown back on the UI
     * thread.
     */
    private class GetClaimsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Set by doInBackground and read in onPostExecute; if the call returns null, toString()
         * throws inside the try and the timeout message is shown.
         */
        SoapPrimitive primitive;

        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // The login's policy, or else the selected one, is read here, on the UI thread, and
            // sent later as Pol_No.
            int index = spinnerPolicyList.getSelectedItemPosition();
            PolicySelected = isLogIn ? Policy_No : policyDetailsList.get(index).getpId();
            Log.v("PolicyNo==", "" + PolicySelected);
            dialog = new ProgressDialog(DivClaimActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading..!!");
            // Not cancelable, so no second search can start while one is in flight; it is
            // dismissed in the finally block.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... params) {
            // web service call for claim status
            List<BasicNameValuePair> prm = new ArrayList<>();
            prm.add(new BasicNameValuePair(
                    "EmployeeID", txt_EmpCode.getText().toString()));
            prm.add(new BasicNameValuePair(
                    "CCNNumber", txt_ccn.getText().toString()));
            prm.add(new BasicNameValuePair(
                    "MDID", txt_MdidNo.getText().toString()));
            prm.add(new BasicNameValuePair(
                    "Pol_No", PolicySelected));
            SoapParserActivity mSoapParserActivity = new SoapParserActivity();
            primitive = mSoapParserActivity.call(
                    "GetLicClaimsStatusNew", true, prm);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Expects an object whose "response" holds "Status" and, on success, a "data"
                // array; a missing Status reads as "" through optString and takes the no-record
                // branch.
                JSONObject responseObj = new JSONObject(primitive.toString()).getJSONObject("response");
                if (responseObj.optString("Status").equalsIgnoreCase("Success")) {
                    JSONArray data = responseObj.getJSONArray("data");
                    // The array is turned back into text because setUpViews parses from a String.
                    setUpViews(data.toString());
                    claim_listView.setVisibility(View.VISIBLE);
                    rel_searchView.setVisibility(View.GONE);
                    txt_noRecord.setVisibility(View.GONE);
                } else {
                    // The search form comes back so the user can try another key; txt_noRecord is
                    // left as it was.
                    Toast.makeText(DivClaimActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                    claim_listView.setVisibility(View.GONE);
                    rel_searchView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(DivClaimActivity.this, getResources()
                        .getString(R.string.timeout), Toast.LENGTH_LONG)
                        .show();
                e.printStackTrace();
            }finally {
                // Runs on every path, so the dialog never stays up after a failure.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }
}
