/*
 * Lets a signed-in user look up insured persons under the policy number stored in shared
 * preferences, using either an employee code or an MDID, and then view or email a PDF e-card for
 * the person picked in a spinner. A search runs GetDivDependentDetails, which fills
 * dependentArrayList and dependent_names in step, so one spinner position indexes both, and
 * setUpViews shows that person's age, sex and policy number. The card buttons first look for a
 * cached PDF named from the person's name under the external storage e-card folder. If there is
 * none, they run DownloadEcard, whose flag decides whether the saved file is then opened or
 * emailed. The menu, contact and logout icons each start another screen and finish this one.
 */
package com.torvidex.lic.divisional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Dependent;
import com.torvidex.lic.utils.Internet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Handles every click itself in onClick, switching on the view id; setclickListeners registers
 * this activity on the six clickable views.
 */
public class DivEnrollmentActivity extends Activity implements View.OnClickListener{

    private ImageView img_menu,img_contact,img_logout;
    private EditText txt_EmpCode,txt_MdidNo;
    private ImageButton btnSearch;
    private RelativeLayout rel_searchView;
    private ScrollView scroll1;
    private ArrayList<String> insured_names = new ArrayList<String>();
    private ArrayList<String> emp_codes= new ArrayList<String>();
    private ArrayList<String> mdid_nos= new ArrayList<String>();
    private ListView dependent_listView;
    private Spinner spinner_dependent;
    private String response_json;
    private Button btnDwnEcard,emailEcard;
    /**
     * Rows parsed by the last successful search, in server order; spinner positions index into it,
     * so it must stay the same length and order as dependent_names.
     */
    List<Dependent> dependentArrayList = new ArrayList<Dependent>();
    private LinearLayout lin_divEnroll;
    private TextView txt_dependentSex,txt_dependentAge,txt_dependentPolicyNo;
    /**
     * Read once in onCreate from the PolicyNo preference, empty when the key is absent, and sent
     * with every search.
     */
    private String Policy_No;
    private SharedPreferences prefs;
    /**
     * Names backing the spinner adapter, one per entry of dependentArrayList at the same index.
     */
    ArrayList<String> dependent_names = new ArrayList<String>();
    static final String TAG = "DivEnrollmentActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_div_enrollment);

        initialiseComponents();
        setclickListeners();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default still lets a search run; the server then receives an empty PolicyNo
        // parameter.
        Policy_No = prefs.getString("PolicyNo","");

        spinner_dependent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                Log.d(TAG, "position==" + position);
                System.out.println("name==" + arg0.getItemAtPosition(position).toString());
                // The position comes straight from the spinner, whose adapter is built from
                // dependent_names, so it is a valid index into dependentArrayList.
                setUpViews(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void initialiseComponents(){
        txt_EmpCode = (EditText)findViewById(R.id.txt_EmpCode);
        txt_MdidNo = (EditText)findViewById(R.id.txt_MdidNo);
        btnSearch = (ImageButton)findViewById(R.id.btnSearch);
        rel_searchView = (RelativeLayout)findViewById(R.id.rel_searchView);
        lin_divEnroll = (LinearLayout)findViewById(R.id.lin_divEnroll);
        spinner_dependent = (Spinner)findViewById(R.id.spinner_dependent);
        txt_dependentSex = (TextView)findViewById(R.id.txt_dependentSex);
        txt_dependentAge = (TextView)findViewById(R.id.txt_dependentAge);
        txt_dependentPolicyNo = (TextView)findViewById(R.id.txt_dependentPolicyNo);
        btnDwnEcard = (Button)findViewById(R.id.btnDwnEcard);
        emailEcard = (Button)findViewById(R.id.emailEcard);
        img_menu = (ImageView)findViewById(R.id.img_menu);
        img_contact = (ImageView)findViewById(R.id.img_contact);
        img_logout = (ImageView)findViewById(R.id.img_logout);
    }

    private void setclickListeners(){
        btnSearch.setOnClickListener(this);
        btnDwnEcard.setOnClickListener(this);
        emailEcard.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    /**
     * Each field is shown as received unless it is empty or the text null in any letter case,
     * which shows N/A instead; for example, age "NULL" shows N/A and age "34" shows 34.
     */
    public void setUpViews(int position){
        String age = dependentArrayList.get(position).getAge();
        String sex = dependentArrayList.get(position).getSex();
        String policy_no = dependentArrayList.get(position).getPolicy_no();

        if(!age.equalsIgnoreCase("null") && !age.equalsIgnoreCase("")) {
            txt_dependentAge.setText(age);
        }else{
            txt_dependentAge.setText("N/A");
        }
        if(!sex.equalsIgnoreCase("null") && !sex.equalsIgnoreCase("")) {
            txt_dependentSex.setText(sex);
        }else{
            txt_dependentSex.setText("N/A");
        }
        if(!policy_no.equalsIgnoreCase("null") && !policy_no.equalsIgnoreCase("")) {
            txt_dependentPolicyNo.setText(policy_no);
        }else{
            txt_dependentPolicyNo.setText("N/A");
        }
    }

    @Override
    public void onClick(View v) {
        int pos;
        switch (v.getId()){
            case R.id.btnDwnEcard:
               // The buttons below index dependentArrayList with the spinner position, relying on
               // the spinner and the list holding the same rows.
               pos = spinner_dependent.getSelectedItemPosition();
                // Same folder and name that checkFileExists and DownloadEcard use, so a card saved
                // once is reopened without a network call.
                File myFile = new File(Environment.getExternalStorageDirectory().toString() + "/LicClaims/ecard/divisional" + File.separator+ecardFileName(dependentArrayList.get(pos)));
                if(checkFileExists(dependentArrayList.get(pos))){
                    // Checked before startActivity, which would throw ActivityNotFoundException if
                    // nothing could view a PDF.
                    if(checkPdfApp()){
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
                    startActivity(intent);
                    }else{
                        Toast.makeText(DivEnrollmentActivity.this,"No pdf viewer installed",Toast.LENGTH_SHORT).show();

                    }
                }else{
                    if(Internet.isAvailable(DivEnrollmentActivity.this)) {
                        // Flag 0 makes DownloadEcard open the card once it is saved.
                        new DownloadEcard(dependentArrayList.get(pos), 0).execute();
                    }else{
                        Toast.makeText(DivEnrollmentActivity.this, R.string.No_internet,Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.btnSearch:
                // matches("") is true only for empty text, so exactly one field must be filled:
                // code E12 with an empty MDID passes, while both empty or both filled are refused.
                // Text of only spaces counts as filled.
                if (txt_MdidNo.getText().toString().matches("") && txt_EmpCode.getText().toString().matches("")) {
                    Toast.makeText(DivEnrollmentActivity.this, "please enter either emp code or MDID", Toast.LENGTH_SHORT).show();
                } else if (!(txt_MdidNo.getText().toString().matches("") )  && !(txt_EmpCode.getText().toString().matches(""))) {
                    Toast.makeText(DivEnrollmentActivity.this, "please fill only one of the fields", Toast.LENGTH_SHORT).show();
                } else {
                    if (Internet.isAvailable(DivEnrollmentActivity.this)) {
                        // The field values are read later in doInBackground, and the empty one is
                        // still sent as an empty parameter.
                        new GetDivDependentDetails().execute();
                    } else {
                        Toast.makeText(DivEnrollmentActivity.this, R.string.No_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.emailEcard:
                pos = spinner_dependent.getSelectedItemPosition();
                File AttachmentFile;
                Uri fileUri = null;

                boolean flag = checkFileExists(dependentArrayList.get(pos));
                if(flag) {
                    AttachmentFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/", ecardFileName(dependentArrayList.get(pos)));
                    fileUri = Uri.fromFile(AttachmentFile);

                // Only reached when the card exists, so fileUri has been set to the cached file
                // above.
                final Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                email.setType("application/pdf");
                email.putExtra(Intent.EXTRA_STREAM, fileUri);

                startActivity(Intent.createChooser(email, "Send email using:"));
            }else{
                    if(Internet.isAvailable(DivEnrollmentActivity.this)) {
                        // Flag 1 makes DownloadEcard attach the saved card to an email once it is
                        // written.
                        new DownloadEcard(dependentArrayList.get(pos), 1).execute();
                    }else{
                        Toast.makeText(DivEnrollmentActivity.this,R.string.No_internet,Toast.LENGTH_SHORT).show();
                    }
            }

                break;

            case R.id.img_menu:
                Intent menu = new Intent(DivEnrollmentActivity.this, MenuActivity.class);
                // CLEAR_TOP together with finish() keeps this screen off the back stack.
                menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menu);
                finish();
                break;
            case R.id.img_contact:
                Intent contact = new Intent(DivEnrollmentActivity.this, ContactUs.class);
                contact.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(contact);
                finish();
                break;

            case R.id.img_logout:
                // Clears the login flag and DivPolicyInfo but keeps PolicyNo; commit writes
                // synchronously, so the dashboard already sees the logged-out state.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("LoggedIn",false);
                editor.remove("DivPolicyInfo");
                editor.commit();
                Intent sp = new Intent(DivEnrollmentActivity.this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return
                // to screens behind the login.
                sp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(sp);
                finish();
                break;
        }
    }

    /**
     * Fetches one person's card as base64 text through the GetLicECard call and writes it under
     * the divisional e-card folder. It then opens or emails the card, depending on flag. The
     * blocking dialog shown in onPreExecute is dismissed in onPostExecute's finally block.
     */
    private class DownloadEcard extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        Dependent dependent;
        private SoapPrimitive primitive;
        /**
         * 0 opens the saved card in a PDF viewer, 1 emails it, and any other value only saves it.
         */
        int flag;

        public DownloadEcard(Dependent dependent,int flag){
            this.dependent = dependent;
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            dialog = new ProgressDialog(DivEnrollmentActivity.this,AlertDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The chosen person's MDID, policy number and name together identify the card on the
            // server.
            List<BasicNameValuePair> ListParams1 = new ArrayList<BasicNameValuePair>();
            ListParams1.add(new BasicNameValuePair("MDiD", dependent.getMDID()));
            ListParams1.add(new BasicNameValuePair("PolicyNO", dependent.getPolicy_no()));
            ListParams1.add(new BasicNameValuePair("IPName", dependent.getName()));

            SoapParserActivity mp = new SoapParserActivity();
            // The network call runs off the UI thread; its result is kept in primitive for
            // onPostExecute, which runs on the UI thread.
            primitive = mp.call("GetLicECard",true,ListParams1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null primitive throws NullPointerException here, and a malformed reply throws
                // JSONException; the generic catch below turns both into the req_issue toast.
                JSONObject jsonObject = new JSONObject(primitive.toString());
                JSONObject response = jsonObject.getJSONObject("response");
                // The status is compared ignoring case, so SUCCESS and success both count.
                if (response.getString("Status").equalsIgnoreCase("Success")) {
                    String jsonData = response.getString("data");
                    Log.d(TAG, "jsonData :" + jsonData);
                    File myFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/");
                    // Creates the whole folder path on the first download; if it fails,
                    // createNewFile below throws IOException and the catch handles it.
                    if (!myFile.exists())
                        myFile.mkdirs();
                    File createFile = new File(myFile, ecardFileName(dependent));
                    // Base64.decode throws IllegalArgumentException on malformed input, which the
                    // catch below also handles. It runs before the file is created, so bad data
                    // leaves no empty card behind.
                    byte[] decodedString = Base64.decode(jsonData, Base64.DEFAULT);
                    // Returns false when the file already exists, and the stream below then opens
                    // with append false, replacing its contents.
                    boolean iscreatefile = createFile.createNewFile();
                    // The same path as createFile, built as a string.
                    File download = new File(Environment.getExternalStorageDirectory().toString() + "/LicClaims/ecard/divisional" + File.separator + ecardFileName(dependent));
                    FileOutputStream os = new FileOutputStream(download, false);
                    try {
                        os.write(decodedString);
                        os.flush();
                    } catch (IOException e) {
                        // A partly written card is removed, so checkFileExists does not take it
                        // for a downloaded one.
                        download.delete();
                        throw e;
                    } finally {
                        // The finally block closes the stream whether the write succeeded or
                        // threw.
                        os.close();
                    }
                    if(flag == 0){
                        if(checkPdfApp()){
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(download), "application/pdf");
                        startActivity(intent);
                        }else{
                            Toast.makeText(DivEnrollmentActivity.this,"No pdf viewer installed",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if(flag == 1){
                            Uri fileUri;

                            File AttachmentFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/", ecardFileName(dependent));
                            fileUri = Uri.fromFile(AttachmentFile);

                            final Intent email = new Intent(Intent.ACTION_SEND);
                            email.putExtra(Intent.EXTRA_SUBJECT, "ECard");
                            email.setType("application/pdf");
                            email.putExtra(Intent.EXTRA_STREAM, fileUri);

                            startActivity(Intent.createChooser(email, "Send email using:"));

                        }
                    }

                }else{
                    // Any status other than success saves nothing, so the next tap tries the
                    // download again.
                    Toast.makeText(DivEnrollmentActivity.this,"No Data",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                String stacktrace = result.toString();
                // The user sees only the generic req_issue message, whatever the cause was.
                Toast.makeText(DivEnrollmentActivity.this,R.string.req_issue,Toast.LENGTH_SHORT).show();
            }  finally {
                // Runs on every path through the try, so the non-cancelable dialog cannot stay on
                // screen.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    /**
     * Replaces slash, backslash and NUL with underscores so the name stays a single file inside
     * the divisional folder; for example, "R/S Devi" becomes "R_S Devi.pdf". Persons with
     * identical names map to the same cached card.
     */
    private static String ecardFileName(Dependent dependent){
        return dependent.getName().replace('/', '_').replace('\\', '_').replace('\0', '_') + ".pdf";
    }

    /**
     * Only the file's presence counts; its size and content are not checked.
     */
    private boolean checkFileExists(Dependent dependent){
        File myFile = new File(Environment.getExternalStorageDirectory() + "/LicClaims/ecard/divisional/");
        File createFile = new File(myFile, ecardFileName(dependent));
        if(createFile.exists()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Asks the package manager for activities matching a PDF ACTION_VIEW intent, filtered with
     * MATCH_DEFAULT_ONLY, the way startActivity resolves implicit intents. It returns true when at
     * least one matches.
     */
    private boolean checkPdfApp(){
        final PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up insured persons for the stored policy and the entered employee code or MDID through
     * GetLicDivIPDetails. On success it refills both lists, swaps the search view for the
     * enrollment view and hands the spinner a new adapter.
     */
    private class GetDivDependentDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        private SoapPrimitive primitive;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DivEnrollmentActivity.this,AlertDialog.THEME_HOLO_DARK);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            List<BasicNameValuePair> ListParams1 = new ArrayList<BasicNameValuePair>();
            // All three parameters are sent; onClick has already ensured that exactly one of the
            // two identifiers is non-empty.
            ListParams1.add(new BasicNameValuePair("PolicyNo", Policy_No));
            ListParams1.add(new BasicNameValuePair("EmployeeCode", txt_EmpCode.getText().toString()));
            ListParams1.add(new BasicNameValuePair("MDID", txt_MdidNo.getText().toString()));

            SoapParserActivity mp = new SoapParserActivity();
            primitive = mp.call("GetLicDivIPDetails",true,ListParams1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Only JSONException and NullPointerException are caught, and a null primitive
                // raises the latter here.
                JSONObject jsonObject = new JSONObject(primitive.toString());
                JSONObject response = jsonObject.getJSONObject("response");
                // A success without rows finds no one, like an unknown employee code or MDID.
                if (response.getString("Status").equalsIgnoreCase("Success") && response.getJSONArray("data").length() > 0) {
                    JSONArray jArray = response.getJSONArray("data");
                    // Emptied first, since a search that failed on a malformed row may have left
                    // rows in them.
                    dependent_names.clear();
                    dependentArrayList.clear();
                    for (int i=0;i<jArray.length();i++){
                        JSONObject result = jArray.getJSONObject(i);
                        // Each row needs all five keys, because getString throws on a missing one
                        // and stops the loop at that row.
                        String name = result.getString("Name_of_insured_person");
                        dependent_names.add(result.getString("Name_of_insured_person"));
                        String age = result.getString("ip_Age");
                        String sex = result.getString("ip_Sex");
                        String policy_no = result.getString("pol_no");
                        String MDID = result.getString("mdid");
                        // Added in the same iteration as its name, so index i refers to the same
                        // person in both lists.
                        Dependent dependent = new Dependent(name,age,sex,policy_no,MDID);
                        dependentArrayList.add(dependent);
                    }

                    // Uses one layout for both the closed spinner and its drop-down rows.
                    ArrayAdapter<String> data_adapter = new ArrayAdapter<String>(DivEnrollmentActivity.this,
                            R.layout.spinner_center_item, dependent_names);
                    data_adapter.setDropDownViewResource(R.layout.spinner_center_item);
                    // Hiding the search view only once every row is read means a successful search
                    // fills the lists only once per activity, and a failed one can be repeated.
                    rel_searchView.setVisibility(View.GONE);
                    lin_divEnroll.setVisibility(View.VISIBLE);
                    // Setting the adapter selects position 0 and fires onItemSelected, so the
                    // first person's details appear without a tap.
                    spinner_dependent.setAdapter(data_adapter);
                }else{
                    // Any non-success status, including an unknown employee code or MDID, and a
                    // success without rows end here and leave the lists unchanged.
                    Toast.makeText(DivEnrollmentActivity.this,"Enter valid credentials",Toast.LENGTH_SHORT).show();
                    }
            }catch (JSONException e){
                Toast.makeText(DivEnrollmentActivity.this,R.string.req_issue,Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }catch (NullPointerException e){
                // Also covers a null reply from the SOAP call, which fails when toString is called
                // on it.
                Toast.makeText(DivEnrollmentActivity.this,R.string.req_issue,Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on every path, including both catches, so the blocking dialog is always
                // dismissed.
                if (dialog.isShowing())
                    dialog.dismiss();
            }

        }
    }
}
