/*
 * Fragment that lists a member's dependants. On view creation it starts a background SOAP call
 * "GetLicEmpDependentDetail" with the MDID and PolicyNo stored in default shared preferences, and
 * shows a blocking progress dialog. The JSON reply has the form
 * {"response":{"Status":...,"data":[...]}}. A "Success" status turns each data entry into an Auth
 * row, with its date of birth converted from milliseconds, and binds the rows to the list through
 * EnrollAdapter. Any other status shows "No Record Found" and hides the list.
 */
package com.torvidex.lic.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.adapters.EnrollAdapter;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Auth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Enrollment extends Fragment {
    private TextView nameTxt, relationTxt, genderTxt, DobTxt, emailTxt, mobileTxt, sumInsuredTxt, topSumInsuredTxt;
    ListView dataListView;
    public List<Auth> dataList;
    SharedPreferences preferences;
    Auth auth;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_enrollment,
                container, false);
        // initViews needs rootView already inflated, since it looks up the list inside it.
        initViews();
        return rootView;
    }

    // Initialize all views..
    public void initViews() {
        // Assigned before the task starts, because doInBackground reads the request values from
        // it.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        dataListView = (ListView) rootView.findViewById(R.id.listdata);
        new EnrollTask().execute();
    }

    // Asynctask to call EmployeeDependent details Api.
    private class EnrollTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread and read in onPostExecute; stays null if the call threw.
         */
        SoapPrimitive primitive;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading..!!");
            // Not cancelable, so the user waits until onPostExecute dismisses it in its finally
            // block.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
                // Absent keys are sent as empty strings.
                valuePairs.add(new BasicNameValuePair("MDID", preferences.getString("MDID", "")));
                valuePairs.add(new BasicNameValuePair("PolicyNo", preferences.getString("PolicyNo", "")));
                primitive = new SoapParserActivity().call("GetLicEmpDependentDetail", true, valuePairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null primitive throws here and, like any parse error, reaches the catch, which
                // shows the retry toast.
                JSONObject object = new JSONObject(primitive.toString());
                object = object.getJSONObject("response");
                // optString returns an empty string when "Status" is absent, so that case goes to
                // the "No Record Found" branch rather than throwing.
                if (object.optString("Status").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    setUpViews(jsonArray.toString());
                } else {
                    ((TextView) rootView.findViewById(R.id.recordTxt)).setText("No Record Found");
                    dataListView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something went wrong try again later!!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }
    }

    // parse response and set data to their respective view.
    public void setUpViews(String jsonArray) {
        // A fresh list on each call, so rows from an earlier result are not kept.
        this.dataList = new ArrayList<Auth>();
        try {
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A new Auth per row; the field only holds it temporarily, so each list entry is a
                // distinct object.
                auth = new Auth();
                auth.setNameTxt(object.getString("Name_of_insured_person"));
                auth.setRelationTxt(object.getString("IP_Relation_Code"));
                auth.setGenderTxt(object.getString("ip_Sex"));
                String dobDate = object.getString("IP_Date_of_Birth");
                // date comes as "/Date(millis)/", take the millis between the brackets
                Pattern datePattern = Pattern.compile("\\(([^)]+)\\)");
                Matcher dateMatcher = datePattern.matcher(dobDate);
                // Every bracketed group is parsed and the last one wins; with no brackets the date
                // of birth is left unset. Example: "/Date(86400000)/" gives 86400000 ms, one day
                // after the epoch, formatted as 02/01/1970 when the device time zone is UTC.
                while (dateMatcher.find()) {
                    long yourmilliseconds = Long.parseLong(dateMatcher.group(1));
                    Date resultdate = new Date(yourmilliseconds);
                    String date = formatter.format(resultdate);
                    auth.setDobTxt(date);
                }
                auth.setEmailTxt(object.getString("IP_Email"));
                auth.setMobileTxt(object.getString("IP_Phone"));
                auth.setSumInsuredTxt(object.getString("IP_Sum_Insured"));
                auth.setTopSumInsuredTxt(object.getString("Top_Sum_Insured"));

                dataList.add(auth);
            }

            EnrollAdapter adapter = new EnrollAdapter(getActivity(), R.id.nameText, dataList);
            dataListView.setAdapter(adapter);

        } catch (JSONException e) {
            Toast.makeText(getActivity(), "Something went wrong try again later!!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
