/*
 * Runs a claim-intimation screen in three stages. First the user looks up insured people by
 * employee code or MDID under a policy number. Then they fill a form whose city and hospital lists
 * come from cascading server lookups. Finally it submits everything, with an optional gallery
 * image, as one SOAP request. The policy number comes from shared preferences when logged in;
 * otherwise it is picked from a list that WebServiceAsync fetches and hands back through
 * getResponse. Each server step is its own AsyncTask: it shows a non-cancelable progress dialog,
 * calls SoapParserActivity.call off the UI thread, then reads a JSON "response" object and its
 * "Status" on the UI thread. Fields such as Policy_No, IC_name, MDID, gender, emailID and
 * base64String are written by earlier steps and read by the submit task.
 */
package com.torvidex.lic.divisional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.globals.Constants;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.network_hospital.ResponseCallBack;
import com.torvidex.lic.network_hospital.WebServiceAsync;
import com.torvidex.lic.utils.Internet;
import com.torvidex.lic.utils.PolicyDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DivClaimIntimationActivity extends Activity implements View.OnClickListener, ResponseCallBack {

    /**
     * Request code passed to startActivityForResult for the gallery pick; onActivityResult handles
     * a result only when this code comes back.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * names, genders and email_ids are parallel lists filled together by GetDetailsAsync, so index
     * i in each describes the same insured person and matches position i of the patient spinner.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> genders = new ArrayList<>();
    ArrayList<String> email_ids = new ArrayList<>();
    /**
     * Null until an image is picked; afterwards holds the Base64 of the picked image re-encoded as
     * PNG, and is sent as fileName whenever document_path shows a path.
     */
    StringBuilder base64String = null;
    /**
     * year, month and day start at today in onCreate and are overwritten by the date picker; month
     * is zero-based as in Calendar, so January is 0.
     */
    int year;
    int month;
    int day;
    /**
     * Holds the view id of the date field whose click opened the picker, so the one shared
     * datePickerListener knows which field to fill.
     */
    int selectedDate;
    private Spinner PatientNameEDT;
    private String emailID;
    private ScrollView scroll_search;
    private ScrollView scroll_intimation;
    private ImageView img_menu, img_contact, img_logout;
    private RelativeLayout rel_menuFooter, rel_searchView;
    private EditText policyNoEDT, NameEDT, ContactNoEDT, AdmissionDateEDT,
            DiseaseEDT, AproxAmtEDT, NoOfDaysEDT,
            MdidEDT;
    private AutoCompleteTextView StateEDT;
    private Spinner CityEDT, HospitalNameEDT;
    private TextView document_path;
    private Button intimateClaimBtn, chooseReportBtn;
    private EditText txt_EmpCode, txt_MdidNo;
    private ImageButton btnSearch;
    private String Policy_No;
    private String IC_name;
    private String MDID, gender;
    private List<PolicyDetails> policyDetailsList = new ArrayList<PolicyDetails>();
    private Spinner spinnerPolicyList;
    /**
     * True when the policy number came from preferences; the search click uses it to decide
     * whether the policy list must be fetched first.
     */
    private boolean isLogIn = false;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_div_claim_intimation);

        // Must run first: setClickListeners and isLoggedIn dereference the views and prefs that
        // this call looks up, and would throw NullPointerException on null fields.
        initilaiseComponents();
        setClickListeners();
        isLoggedIn();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Only picking a suggestion from this list starts a city lookup; typing a full state name
        // by hand does not fire the listener below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, Constants.StatesList);
        StateEDT.setThreshold(1); //will start working from first character
        StateEDT.setAdapter(adapter);
        StateEDT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The chosen state is passed as the task argument here, while GetHospitalsAsync
                // later reads StateEDT's text again at run time.
                String state_name = (String) (arg0).getItemAtPosition(arg2);

                if (Internet.isAvailable(DivClaimIntimationActivity.this)) {
                    new GetCitiesAsync().execute(state_name);
                } else {
                    Toast.makeText(DivClaimIntimationActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        StateEDT.setText("");
        // Any selection, including the "Select City" entry at position 0, starts a hospital lookup
        // for the selected text.
        CityEDT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                String city_name = parent.getItemAtPosition(pos).toString();
                if (Internet.isAvailable(DivClaimIntimationActivity.this)) {
                    new GetHospitalsAsync().execute(city_name);
                } else {
                    Toast.makeText(DivClaimIntimationActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        PatientNameEDT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // pos indexes genders and email_ids directly, relying on the spinner's adapter
                // having been built from names in the same order.
                gender = genders.get(pos);
                emailID = email_ids.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Both branches disable policyNoEDT, so the policy number is never typed. Logged in, it is
     * read from the "PolicyNo" preference, and the footer shows instead of the policy spinner.
     * Otherwise the spinner is shown, the list is requested, and the number stays blank until a
     * search copies it from the spinner selection.
     */
    private void isLoggedIn() {
        if (prefs.getBoolean("LoggedIn", false)) {
            rel_menuFooter.setVisibility(View.VISIBLE);
            spinnerPolicyList.setVisibility(View.GONE);
            Policy_No = prefs.getString("PolicyNo", "");
            policyNoEDT.setEnabled(false);
            policyNoEDT.setText(Policy_No);
            isLogIn = true;
        } else {
            rel_menuFooter.setVisibility(View.GONE);
            spinnerPolicyList.setVisibility(View.VISIBLE);
            makePolicyListRequest();
            Policy_No = "";
            policyNoEDT.setEnabled(false);
            policyNoEDT.setText(Policy_No);
            isLogIn = false;
        }

    }

    private void makePolicyListRequest() {
        // The activity is passed as the ResponseCallBack, so the reply arrives in getResponse
        // under the request type "LIC_PolicyList".
        WebServiceAsync webServiceAsync =
                new WebServiceAsync(this, this, "LIC_PolicyList", false, null);
        webServiceAsync.execute();
    }

    private void initilaiseComponents() {
        // prefs is set here, before isLoggedIn reads the "LoggedIn" and "PolicyNo" keys from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(DivClaimIntimationActivity.this);
        rel_searchView = (RelativeLayout) findViewById(R.id.rel_searchView);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
        txt_EmpCode = (EditText) findViewById(R.id.txt_EmpCode);
        txt_MdidNo = (EditText) findViewById(R.id.txt_MdidNo);
        document_path = (TextView) findViewById(R.id.document_path);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        scroll_intimation = (ScrollView) findViewById(R.id.scroll_intimation);

        chooseReportBtn = (Button) findViewById(R.id.chooseReportBtn);
        policyNoEDT = (EditText) findViewById(R.id.policyNoEDT);
        MdidEDT = (EditText) findViewById(R.id.MdidEDT);
        NameEDT = (EditText) findViewById(R.id.NameEDT);
        ContactNoEDT = (EditText) findViewById(R.id.ContactNoEDT);

        PatientNameEDT = (Spinner) findViewById(R.id.PatientNameEDT);

        StateEDT = (AutoCompleteTextView) findViewById(R.id.StateEDT);
        CityEDT = (Spinner) findViewById(R.id.CityEDT);
        HospitalNameEDT = (Spinner) findViewById(R.id.HospitalNameEDT);
        AdmissionDateEDT = (EditText) findViewById(R.id.AdmissionDateEDT);
        DiseaseEDT = (EditText) findViewById(R.id.DiseaseEDT);
        NoOfDaysEDT = (EditText) findViewById(R.id.NoOfDaysEDT);

        AproxAmtEDT = (EditText) findViewById(R.id.AproxAmtEDT);


        intimateClaimBtn = (Button) findViewById(R.id.intimateClaimBtn);
        img_menu = (ImageView) findViewById(R.id.img_menu);

        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
        // Starts the policy list empty; setFormsData appends to it and the search click reads the
        // selected entry from it by spinner position.
        policyDetailsList = new ArrayList<>();
        policyDetailsList.clear();
        spinnerPolicyList = (Spinner) findViewById(R.id.spinnerPolicyList);

    }

    private void populatePolicyListSpinner() {
        setAadpter(spinnerPolicyList, policyDetailsList);
    }

    /**
     * ArrayAdapter renders each PolicyDetails through its toString. The adapter wraps the given
     * list, so spinner position i is policyDetailsList index i, which the search click relies on.
     */
    private void setAadpter(Spinner spinner, List<PolicyDetails> policyDetailsList) {

        ArrayAdapter<PolicyDetails> raidersAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, policyDetailsList);

        raidersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(raidersAdapter);
    }

    /**
     * Both date fields act as buttons that open a date picker; NoOfDaysEDT holds a date, sent as
     * Expected_Date_of_Discharge, not a count of days.
     */
    private void setClickListeners() {
        btnSearch.setOnClickListener(this);
        chooseReportBtn.setOnClickListener(this);
        intimateClaimBtn.setOnClickListener(this);
        AdmissionDateEDT.setOnClickListener(this);
        NoOfDaysEDT.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    /**
     * Writes the picked date as year-MM-dd into the field whose id is in selectedDate; any id
     * other than the admission field fills NoOfDaysEDT.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The four branches cover each padding case for month and day. For example,
            // selectedMonth 2 and selectedDay 5 give month+1 = 3 and day 5, both below 10, so this
            // first branch yields year-03-05. selectedMonth 9 and day 12 fall to the last branch
            // and give year-10-12.
            if (((month + 1) < 10) && (day < 10)) {
                if (selectedDate == R.id.AdmissionDateEDT) {
                    AdmissionDateEDT.setText(new StringBuilder().append(year)
                            .append("-0").append((month + 1)).append("-0").append(day));
                } else {
                    NoOfDaysEDT.setText(new StringBuilder().append(year)
                            .append("-0").append((month + 1)).append("-0").append(day));
                }
            } else if (((month + 1) >= 10) && (day < 10)) {
                if (selectedDate == R.id.AdmissionDateEDT) {
                    AdmissionDateEDT.setText(new StringBuilder().append(year)
                            .append("-").append((month + 1)).append("-0").append(day));
                } else {
                    NoOfDaysEDT.setText(new StringBuilder().append(year)
                            .append("-").append((month + 1)).append("-0").append(day));
                }
            } else if (((month + 1) < 10) && (day >= 10)) {
                if (selectedDate == R.id.AdmissionDateEDT) {
                    AdmissionDateEDT.setText(new StringBuilder().append(year)
                            .append("-0").append((month + 1)).append("-").append(day));
                } else {
                    NoOfDaysEDT.setText(new StringBuilder().append(year)
                            .append("-0").append((month + 1)).append("-").append(day));
                }
            } else {
                if (selectedDate == R.id.AdmissionDateEDT) {
                    AdmissionDateEDT.setText(new StringBuilder().append(year)
                            .append("-").append((month + 1)).append("-").append(day));
                } else {
                    NoOfDaysEDT.setText(new StringBuilder().append(year)
                            .append("-").append((month + 1)).append("-").append(day));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.AdmissionDateEDT:
                // Stored before the dialog opens so datePickerListener writes the result back into
                // the admission field.
                selectedDate = v.getId();
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dpDialog = new DatePickerDialog(this, datePickerListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpDialog.setCancelable(false);
                dpDialog.setTitle("Select the date");
                // Selectable range: from seven days ago up to thirty days ahead
                Calendar newCalendar = Calendar.getInstance();
                // One day is 86,400,000 ms. The L on 24 makes the product long from that point,
                // which the thirty-day value needs.
                long one_day = 1000 * 60 * 60 * 24L;
                long minus_seven = one_day * 7;
                // 30 × 86,400,000 = 2,592,000,000 ms, which exceeds int's maximum of
                // 2,147,483,647, so these spans must be long.
                long plus_thirty = one_day * 30;
                // Bounds are measured from the current instant, time of day included, so the
                // earliest pickable moment is exactly seven days before now.
                dpDialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis() - minus_seven);
                dpDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis() + plus_thirty);
                dpDialog.show();
                break;
            // The discharge-date picker uses the same window as the admission date: seven days
            // back to thirty days ahead of now.
            case R.id.NoOfDaysEDT:
                selectedDate = v.getId();
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dpDialog1 = new DatePickerDialog(this, datePickerListener,
                        mcurrentDate.get(Calendar.YEAR),
                        mcurrentDate.get(Calendar.MONTH),
                        mcurrentDate.get(Calendar.DAY_OF_MONTH));
                dpDialog1.setCancelable(false);
                dpDialog1.setTitle("Select the date");
                Calendar currentCalendar = Calendar.getInstance();
                long millisInDay = 1000 * 60 * 60 * 24L;
                long previous_seven = millisInDay * 7;
                long next_thirty = millisInDay * 30;
                dpDialog1.getDatePicker().setMinDate(currentCalendar.getTimeInMillis() - previous_seven);
                dpDialog1.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis() + next_thirty);
                dpDialog1.show();
                break;

            case R.id.btnSearch:
                // Exactly one of the two fields must be filled. matches("") is true only for an
                // empty string, so a field holding only spaces counts as filled.
                if (txt_MdidNo.getText().toString().matches("") && txt_EmpCode.getText().toString().matches(""))
                    Toast.makeText(DivClaimIntimationActivity.this, "please enter either emp code or MDID", Toast.LENGTH_SHORT).show();
                else if (!txt_MdidNo.getText().toString().matches("") && !txt_EmpCode.getText().toString().matches(""))
                    Toast.makeText(DivClaimIntimationActivity.this, "please fill only one of the fields", Toast.LENGTH_SHORT).show();
                else {
                    if (Internet.isAvailable(this)) {
                        // If not logged in and no policy list has arrived yet, the click only
                        // re-requests the list and runs no search; the user must press search
                        // again once the spinner is filled.
                        if (!isLogIn && policyDetailsList.size() <= 0) {
                            makePolicyListRequest();
                        } else {
                            if (policyDetailsList.size() > 0) {
                                // Copies the policy chosen in the spinner into Policy_No, which
                                // both GetDetailsAsync and the submit task send.
                                int selextedId = spinnerPolicyList.getSelectedItemPosition();
                                PolicyDetails policyDetails = policyDetailsList.get(selextedId);
                                Policy_No = policyDetails.getpId();
                                policyNoEDT.setEnabled(false);
                                policyNoEDT.setText(Policy_No);
                                new GetDetailsAsync().execute();
                            } else {
                                // Logged-in path: the list was never requested, so Policy_No still
                                // holds the value read from preferences in isLoggedIn.
                                new GetDetailsAsync().execute();
                            }
                        }
                    } else {
                        Toast.makeText(DivClaimIntimationActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.intimateClaimBtn:

                // The text fields must be filled, and a city and a hospital chosen: position 0 is
                // the "Select" entry, and -1 a spinner without a list, as after the form reset.
                // The patient spinner is read directly at submit time.
                if (ContactNoEDT.getText().toString().equalsIgnoreCase("") || StateEDT.getText().toString().equalsIgnoreCase("") || AdmissionDateEDT.getText().toString().equalsIgnoreCase("") || DiseaseEDT.getText().toString().equalsIgnoreCase("") || NoOfDaysEDT.getText().toString().equalsIgnoreCase("") || AproxAmtEDT.getText().toString().equalsIgnoreCase("") || CityEDT.getSelectedItemPosition() <= 0 || HospitalNameEDT.getSelectedItemPosition() <= 0) {
                    Toast.makeText(DivClaimIntimationActivity.this, "None of the field should be blank..", Toast.LENGTH_SHORT).show();
                } else {
                    if (Internet.isAvailable(this)) {
                        // Runs only after every check above passes; the spinners' positions above
                        // 0 guarantee getSelectedItem is non-null in the task.
                        new intimateClaimTask().execute();
                    } else {
                        Toast.makeText(DivClaimIntimationActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.chooseReportBtn:
                // Opens the media picker for external images; the chosen Uri comes back in
                // onActivityResult under RESULT_LOAD_IMG.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMG);
                break;

            case R.id.img_contact:
                // CLEAR_TOP plus finish leaves this screen off the back stack, so any entered form
                // data is dropped.
                startActivity(new Intent(this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                this.finish();
                break;
            case R.id.img_logout:
                // Clears the login flag and the "DivPolicyInfo" entry; commit writes
                // synchronously, so the change is stored before the dashboard starts.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("LoggedIn", false);
                edit.remove("DivPolicyInfo");
                edit.commit();
                Intent movetoNew = new Intent(this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK makes the dashboard the root of a fresh task, removing
                // every activity stacked before it.
                movetoNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(movetoNew);
                this.finish();
                break;

            case R.id.img_menu:
                startActivity(new Intent(this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                this.finish();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Cursor cursor = null;
        try {
            // A cancelled pick or missing data lands in the else branch and only shows a toast;
            // the earlier image, if any, stays in base64String.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String filePath = "";
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Resolves the content Uri to a file path through the MediaStore DATA column; a
                // null cursor or missing row throws and is caught below.
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();


                File f = new File(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
                String s = f.getPath();
                Log.v("Image Path", s + "");
                Log.v("Image Size", s.length() + "");

                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                // decodeFile returns null for an unreadable file, and the compress call then
                // throws into the catch. PNG is lossless, so the quality value of 100 has no
                // effect on the output.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] imageBytes = baos.toByteArray();
                // A new builder per pick means only the most recent image is ever sent.
                base64String = new StringBuilder();
                // Base64.DEFAULT output contains line breaks.
                base64String.append(Base64.encodeToString(imageBytes, Base64.DEFAULT));
                // The path is shown only once its image is encoded, so a failed decode leaves the
                // earlier pick, shown and sent, as it was.
                document_path.setText(s + "");

                System.out.println("Image b64 String ::" + base64String);
            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        } finally {
            // Closes the cursor on every path, also when reading its row failed.
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void getResponse(JSONArray jsonArray, String typeRequest) {
        // Only the policy-list reply is handled; replies of any other type are ignored.
        if (typeRequest.equals("LIC_PolicyList")) {
            setFormsData(jsonArray);
        }

    }

    /**
     * Appends one PolicyDetails per entry, holding "pol_no" as id and "Zone_Name" as name. If an
     * entry lacks either key, getString throws, the loop stops, and the spinner is not given an
     * adapter even though earlier entries were added. An empty array also leaves the spinner
     * without an adapter.
     */
    private void setFormsData(JSONArray jsonArray) {
        JSONObject jsonObject;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                PolicyDetails policyDetails = new PolicyDetails();
                String polID = jsonObject.getString("pol_no");
                String polName = jsonObject.getString("Zone_Name");
                policyDetails.setpId(polID);
                policyDetails.setpName(polName);
                policyDetailsList.add(policyDetails);
            }
            if (policyDetailsList.size() > 0) {
                setAadpter(spinnerPolicyList, policyDetailsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getError(String method, String failedResponse) {

    }

    @Override
    public void getFailedResponse(String method, String failedResponse) {

    }

    private class intimateClaimTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null if the call throws; onPostExecute then fails on toString and lands in its
         * catch, showing the req_issue toast.
         */
        SoapPrimitive resultString = null;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DivClaimIntimationActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading data..!!");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("IcName", IC_name));
                params.add(new BasicNameValuePair("PolicyNo", Policy_No));
                // The patient name is read from the spinner at send time, while gender and emailID
                // come from the fields set by the spinner listener or by GetDetailsAsync.
                params.add(new BasicNameValuePair("PatientName", PatientNameEDT.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("PhoneNo", ContactNoEDT.getText().toString()));
                params.add(new BasicNameValuePair("MDIDNo", MDID));
                params.add(new BasicNameValuePair("EmailID", emailID));
                params.add(new BasicNameValuePair("Sex", gender));
                params.add(new BasicNameValuePair("State", StateEDT.getText().toString()));
                params.add(new BasicNameValuePair("Diagnosis", DiseaseEDT.getText().toString()));
                params.add(new BasicNameValuePair("AdmissionDate", AdmissionDateEDT.getText().toString()));
                params.add(new BasicNameValuePair("HospitalName", HospitalNameEDT.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("Approximate_Claim_Amount", AproxAmtEDT.getText().toString()));
                params.add(new BasicNameValuePair("Expected_Date_of_Discharge", NoOfDaysEDT.getText().toString()));
                // HospitalAddr joins hospital and city with a comma, so hospital "H" in city "C"
                // is sent as "H,C".
                params.add(new BasicNameValuePair("HospitalAddr", HospitalNameEDT.getSelectedItem().toString() + "," + CityEDT.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("City", CityEDT.getSelectedItem().toString()));
                // The image is sent only while a path is shown. After a successful claim the
                // dialog clears the path, so the next claim sends an empty fileName even though
                // base64String still holds the old image.
                if (document_path.getText().toString().equalsIgnoreCase("")) {
                    params.add(new BasicNameValuePair("fileName", ""));
                } else {
                    params.add(new BasicNameValuePair("fileName", base64String.toString()));
                }
                SoapParserActivity parser = new SoapParserActivity();
                resultString = parser.call("LicIntimateClaim", true, params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                JSONObject json = new JSONObject(resultString.toString());
                JSONObject json_chile = json.getJSONObject("response");
                String status = json_chile.optString("Status");

                if (status.equalsIgnoreCase("Success")) {

                    Showdailogue("Claim Intimated Successfully");

                } else {

                    Toast.makeText(DivClaimIntimationActivity.this, R.string.req_issue, Toast.LENGTH_LONG).show();
                    DivClaimIntimationActivity.this.finish();
                }
            } catch (Exception e) {
                Toast.makeText(DivClaimIntimationActivity.this, R.string.req_issue, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on every path, so the progress dialog never outlives the task.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    private class GetDetailsAsync extends AsyncTask<Void, Void, Void> {

        SoapPrimitive resultString = null;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DivClaimIntimationActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading..!!");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Policy_No is sent with the employee code and MDID fields; the search checks ensure
            // exactly one of the two is non-empty.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("PolicyNo", Policy_No));
            params.add(new BasicNameValuePair("EmployeeCode", txt_EmpCode.getText().toString()));
            params.add(new BasicNameValuePair("MDID", txt_MdidNo.getText().toString()));
            SoapParserActivity parser = new SoapParserActivity();
            resultString = parser.call("GetLicDivIPDetails", true, params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                JSONObject json = new JSONObject(resultString.toString());
                JSONObject json_chile = json.getJSONObject("response");
                String status = json_chile.optString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // The panel swap happens before the data array is read, so if "data" is
                    // missing or empty the form is shown while the catch reports the error.
                    new GetCitiesAsync().execute("");
                    rel_searchView.setVisibility(View.GONE);
                    scroll_intimation.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = json_chile.getJSONArray("data");

                    // IC_name and MDID come from the first row only; both are shown read-only and
                    // later sent with the claim.
                    IC_name = jsonArray.getJSONObject(0).getString("ic_name");
                    MDID = jsonArray.getJSONObject(0).getString("mdid");
                    NameEDT.setEnabled(false);
                    NameEDT.setText(IC_name);
                    MdidEDT.setEnabled(false);
                    MdidEDT.setText(MDID);

                    // One row per insured person. The local gender inside the loop shadows the
                    // field, so the field is set only after the loop.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_child = jsonArray.getJSONObject(i);
                        String PatientName = json_child.getString("Name_of_insured_person");
                        String gender = json_child.getString("ip_Sex");
                        String email_id = json_child.getString("ip_email");
                        names.add(PatientName);
                        genders.add(gender);
                        email_ids.add(email_id);
                    }
                    ArrayAdapter<String> raidersAdapter = new ArrayAdapter<String>(DivClaimIntimationActivity.this, R.layout.spinner_claim_item, names);
                    raidersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    PatientNameEDT.setAdapter(raidersAdapter);
                    // Defaults gender and emailID to the first person, matching the spinner's
                    // initial position 0, in case no selection event arrives.
                    gender = genders.get(0);
                    emailID = email_ids.get(0);
                } else {
                    Toast.makeText(DivClaimIntimationActivity.this, R.string.req_issue, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(DivClaimIntimationActivity.this, R.string.req_issue, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    /**
     * The OK handler clears the claim-specific fields and removes the city and hospital adapters.
     * It keeps the name, MDID, policy and patient list, so another claim can be filed for the same
     * lookup without searching again.
     */
    private void Showdailogue(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(DivClaimIntimationActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                ContactNoEDT.setText("");
                StateEDT.setText("");
                DiseaseEDT.setText("");
                AdmissionDateEDT.setText("");
                AproxAmtEDT.setText("");
                NoOfDaysEDT.setText("");
                document_path.setText("");
                CityEDT.setAdapter(null);
                HospitalNameEDT.setAdapter(null);
            }
        });
        builder.create().show();

    }

    private class GetHospitalsAsync extends AsyncTask<String, Void, Void> {

        SoapPrimitive resultString = null;
        private ProgressDialog dialog;

        /**
         * Per-task list, so each city selection builds its hospital list from scratch.
         */
        ArrayList<String> list_of_hospitals = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DivClaimIntimationActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading..!!");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            String city_name = params[0];
            List<BasicNameValuePair> DetailsParams = new ArrayList<BasicNameValuePair>();
            // The state is read from StateEDT's current text at run time, not the value used for
            // the city lookup.
            DetailsParams.add(new BasicNameValuePair("StateName", StateEDT.getText().toString()));
            DetailsParams.add(new BasicNameValuePair("CityName", city_name));

            SoapParserActivity parser = new SoapParserActivity();
            resultString = parser.call("GetHospital", true, DetailsParams);

            return null;
        }

        /**
         * On Success, names are sorted with String's natural order, which is case-sensitive, and
         * placed after a "Select Hospital Name" entry at position 0. The submit check rejects that
         * entry. A non-Success status leaves the previous hospital list in place, while an
         * exception empties the spinner.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                JSONObject json = new JSONObject(resultString.toString());
                JSONObject json_chile = json.getJSONObject("response");

                String status = json_chile.optString("Status");
                List<String> hospitals = new ArrayList<String>();
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray data = json_chile.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject hospital_obj = data.getJSONObject(i);
                        String hospital_name = hospital_obj.getString("hospital");
                        list_of_hospitals.add(hospital_name);
                    }
                    // Example: data ["B","A"] becomes spinner entries "Select Hospital
                    // Name","A","B".
                    Collections.sort(list_of_hospitals);

                    hospitals.add("Select Hospital Name");
                    for (int h = 0; h < list_of_hospitals.size(); h++) {
                        hospitals.add(list_of_hospitals.get(h));
                    }
                    if (hospitals.size() > 0) {
                        ArrayAdapter<String> hospitalAdapter = new ArrayAdapter<String>(DivClaimIntimationActivity.this, R.layout.my_spinner, hospitals);
                        HospitalNameEDT.setAdapter(hospitalAdapter);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(DivClaimIntimationActivity.this, "Hospital list needs to be refreshed... Please select city again!!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                list_of_hospitals.clear();
                HospitalNameEDT.setAdapter(null);
            } finally {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    private class GetCitiesAsync extends AsyncTask<String, Void, Void> {

        SoapPrimitive resultString = null;
        private ProgressDialog dialog;
        /**
         * Per-task list, so each state selection builds its city list from scratch.
         */
        ArrayList<String> list_of_cities = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DivClaimIntimationActivity.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading..!!");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            String state_name = params[0];
            List<BasicNameValuePair> DetailsParams = new ArrayList<BasicNameValuePair>();
            DetailsParams.add(new BasicNameValuePair("StateName", state_name));
            SoapParserActivity parser = new SoapParserActivity();
            resultString = parser.call("GetCity", true, DetailsParams);

            return null;
        }

        /**
         * On Success, cities are sorted and placed after "Select City" at position 0, and the
         * hospital spinner is not touched here. On any other status, or on an exception, both city
         * and hospital spinners are emptied, so a list from an earlier state cannot stay
         * selectable.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                JSONObject json = new JSONObject(resultString.toString());
                JSONObject json_chile = json.getJSONObject("response");
                String status = json_chile.optString("Status");
                List<String> cities = new ArrayList<String>();
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray data = json_chile.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {


                        JSONObject source = data.getJSONObject(i);
                        String city_name = source.getString("City");
                        list_of_cities.add(city_name);
                    }


                    // Example: data ["B","A"] becomes "Select City","A","B"; String's natural
                    // order puts uppercase before lowercase.
                    Collections.sort(list_of_cities);
                    cities.add("Select City");
                    for (int j = 0; j < list_of_cities.size(); j++) {
                        cities.add(list_of_cities.get(j));
                    }
                    if (cities.size() > 0) {
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(DivClaimIntimationActivity.this, R.layout.my_spinner, cities);
                        CityEDT.setAdapter(cityAdapter);
                    }
                } else {
                    list_of_cities.clear();
                    CityEDT.setAdapter(null);
                    HospitalNameEDT.setAdapter(null);
                }
            } catch (Exception e) {
                Toast.makeText(DivClaimIntimationActivity.this, "City list needs to be refreshed... Please select state again!!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                list_of_cities.clear();
                CityEDT.setAdapter(null);
                HospitalNameEDT.setAdapter(null);
            } finally {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

}
