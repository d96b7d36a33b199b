/*
 * Signs a user in either as an employee (ID plus a date typed as DD/MM/YYYY) or as a divisional
 * office (an office picked from a server-supplied list plus a password), then opens MenuActivity.
 * onCreate loads the default preferences and reads the installed version. When online, it either
 * skips straight to the menu for a stored session or fetches the division list through
 * getDivisionalList. Which panel is visible, linear_emp or linear_divisional, decides the login
 * mode, and onClick, verifyLoginTask's request builder and its result handler each read it again.
 * A successful login writes LoggedIn, LoginType and LoginResponse, the keys that checkLoginStatus
 * here and in SplashScreenActivity read on later launches.
 */
package com.torvidex.lic.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Internet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	private Button btn_emp, btn_div;
	LinearLayout linear_emp, linear_divisional;

	EditText employeeIdTxt, passTxt;
	RadioGroup radioGroup;
	private Button loginBtn;
	ImageButton imgBtn_login;
	int radioBtnId;

	Spinner divisionalSpiner;
	private ArrayList<String> divisionalList;
	/**
	 * Converted password from the last employee login attempt; written in doInBackground and saved
	 * under outputDateStr on success.
	 */
	private String outputDateStr;
	SharedPreferences pref;
	/**
	 * latestVersion is set only by GetLatestVersion and stays null when its scrape fails.
	 */
	String currentVersion, latestVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().hide();
		// Preferences must be loaded before getCurrentVersion, because it may call
		// checkLoginStatus, which reads them.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs before initViews; the division list task's onPostExecute still finds the spinner
		// set, because it is posted to the UI thread and can run only after onCreate returns.
		getCurrentVersion();
		initViews();
		setListeners();
	}

	public void initViews() {
		TextView labeltxt1 = (TextView) findViewById(R.id.labeltxt1);
		btn_emp = (Button) findViewById(R.id.btn_emp);
		btn_div = (Button) findViewById(R.id.btn_div);
		linear_emp = (LinearLayout) findViewById(R.id.linear_emp);
		linear_divisional = (LinearLayout) findViewById(R.id.linear_divisional);
		employeeIdTxt = (EditText) findViewById(R.id.employeeid);
		passTxt = (EditText) findViewById(R.id.pass);
		divisionalSpiner = (Spinner) findViewById(R.id.divisional);
		imgBtn_login = (ImageButton) findViewById(R.id.imgBtn_login);
	}

	public void setListeners() {
		btn_emp.setOnClickListener(this);
		btn_div.setOnClickListener(this);
		imgBtn_login.setOnClickListener(this);
	}

	/**
	 * Stores the installed versionName for the comparison in GetLatestVersion, then starts the
	 * login flow: checkLoginStatus when online, otherwise a blocking dialog whose Ok restarts the
	 * activity.
	 */
	private void getCurrentVersion() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo = null;

		try {
			pInfo =  pm.getPackageInfo(this.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		currentVersion = pInfo.versionName;
		Log.d("currentVersion===",currentVersion);
		if (Internet.isAvailable(LoginActivity.this)){
			checkLoginStatus();
		}else {
			showInternetDialog("Please check your internet connection");
		}

	}

	/**
	 * Non-cancelable dialog; Ok calls recreate(), which runs onCreate again so the connectivity
	 * check and login routing repeat.
	 */
	public void showInternetDialog(String msg){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				recreate();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A stored session sends the user straight to MenuActivity with the saved login JSON and
	 * closes this screen; only without one is the division list fetched for the form. Both
	 * LoginType values open the same MenuActivity, which branches on LoginType itself.
	 */
	private void checkLoginStatus(){

		boolean isLogin = pref.getBoolean("LoggedIn", false);

		if (isLogin)
		{

			Intent intent = null;
			if (pref.getString("LoginType","").equalsIgnoreCase("Employee/RetiredEmployee")) {
				intent = new Intent(LoginActivity.this, MenuActivity.class);
			}
			else if (pref.getString("LoginType","").equalsIgnoreCase("DivisionalOffice")){
				intent = new Intent(LoginActivity.this, MenuActivity.class);
			}
			intent.putExtra("loginJsonResponse", pref.getString("LoginResponse", ""));
			startActivity(intent);
			finish();
		}else
		{
			new getDivisionalList().execute();
		}
	}

	/**
	 * The two tab buttons swap panels and highlight colours; the login button validates the
	 * visible panel and starts verifyLoginTask only when the fields are filled and the network is
	 * up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_emp:
				btn_emp.setTextColor(Color.parseColor("#fdf785"));
				btn_div.setTextColor(Color.parseColor("#ffffff"));
				linear_divisional.setVisibility(View.GONE);
				linear_emp.setVisibility(View.VISIBLE);
				// The employee password is a date, so the hint shows its expected layout; the
				// divisional tab clears it.
				passTxt.setHint("Eg: DD/MM/YYYY");
				break;
			case R.id.btn_div:

				btn_div.setTextColor(Color.parseColor("#fdf785"));
				btn_emp.setTextColor(Color.parseColor("#ffffff"));
				linear_emp.setVisibility(View.GONE);
				linear_divisional.setVisibility(View.VISIBLE);
				passTxt.setHint("");
				break;

			case R.id.imgBtn_login:
				// Employee mode needs both ID and password; divisional mode takes its ID from the
				// spinner, so only the password is checked.
				if (linear_emp.getVisibility() == View.VISIBLE) {
					if (employeeIdTxt.getText().toString().equalsIgnoreCase("")|| passTxt.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getApplication(),"None of the fields should be blank..", Toast.LENGTH_LONG).show();
					} else {
						if (Internet.isAvailable(LoginActivity.this)) {
							new verifyLoginTask().execute();
						}else {
							Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
						}
					}
				} else if (linear_divisional.getVisibility() == View.VISIBLE)
				{
					if (passTxt.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getApplication(),"Password should not be blank..", Toast.LENGTH_LONG).show();
					} else {
						if (Internet.isAvailable(LoginActivity.this)) {
							new verifyLoginTask().execute();
						}else {
							Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
						}
					}

				}
				break;
		}

	}


	/**
	 * Update clears all preferences first, which also ends any stored session, then opens the
	 * store listing and closes the activity.
	 */
	public void showUpdateDialog(){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("A New Update is Available");
		builder.setCancelable(false);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				clearPreferences();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=activity.licclaims.com.licclaims")));
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * SharedPreferences applies clear() before any puts in the same commit regardless of call
	 * order, so LoggedIn ends up stored as false rather than removed.
	 */
	public void clearPreferences(){
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.putBoolean("LoggedIn",false);
		editor.commit();
	}


	/**
	 * Sends the credentials to the GetLicVerifyLogin SOAP method off the UI thread;
	 * Policyreponsejson carries the raw reply to onPostExecute and stays null when anything in
	 * doInBackground throws.
	 */
	private class verifyLoginTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;
		SoapPrimitive Policyreponsejson;

		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable progress dialog blocks further taps until the finally block in
			// onPostExecute dismisses it.
			dialog = new ProgressDialog(LoginActivity.this, ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Verifying..!!");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				if (linear_emp.getVisibility() == View.VISIBLE)
				{
					Date dateOutput = null;
					// With these patterns a typed 25/12/1980 is parsed and reformatted as
					// 1980-12-25, the form sent as Password.
					DateFormat inputFormat = new SimpleDateFormat("dd/mm/yyyy");
					DateFormat outputFormat = new SimpleDateFormat("yyyy-mm-dd");


					try {
						// On a ParseException dateOutput stays null and the toast is posted to the
						// UI thread; the format call below then throws into the outer catch, so no
						// request is sent and onPostExecute reports req_issue.
						dateOutput = inputFormat.parse(passTxt.getText().toString());
					} catch (ParseException e) {
						e.printStackTrace();
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, "Please Enter Password in proper format", Toast.LENGTH_SHORT).show();
							}
						});
					}

					outputDateStr = outputFormat.format(dateOutput);

					params.add(new BasicNameValuePair("UserID", employeeIdTxt.getText().toString()));
					params.add(new BasicNameValuePair("Password", outputDateStr));
					params.add(new BasicNameValuePair("LoginType", "Employee/RetiredEmployee"));

				} else if (linear_divisional.getVisibility() == View.VISIBLE) {
					// Divisional logins send the selected office name from the spinner as UserID.
					params.add(new BasicNameValuePair("UserID", divisionalSpiner.getSelectedItem().toString()));
					params.add(new BasicNameValuePair("Password", passTxt.getText().toString()));
					params.add(new BasicNameValuePair("LoginType", "DivisionalOffice"));
				}

				SoapParserActivity Globalobj = new SoapParserActivity();
				Policyreponsejson = Globalobj.call("GetLicVerifyLogin", true, params);

			}catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{

				// Expects an object with response holding Status and a data array; a null reply or
				// a missing response or data throws into the catch, which shows req_issue.
				JSONObject jsonResponse = new JSONObject(Policyreponsejson.toString());

				JSONObject jsonObj = jsonResponse.getJSONObject("response");
				String Status = jsonObj.optString("Status");
				JSONArray jsonArray = jsonObj.getJSONArray("data");

				// Any Status other than Success, compared case-insensitively, is reported as
				// invalid credentials.
				if (Status.equalsIgnoreCase("Success"))
				{
					SharedPreferences.Editor editor = pref.edit();
					Intent intent = null;
					// Only the first element of data supplies the profile fields.
					JSONObject obj = jsonArray.optJSONObject(0);

					if (linear_emp.getVisibility() == View.VISIBLE)
					{
						// Committed at once, so the getString check beside IsUpdated reads this
						// value back.
						editor.putString("LoginType", "Employee/RetiredEmployee").commit();
						// An IsUpdated of "0" sends the employee to UpdateActivity without setting
						// LoggedIn, so the next launch asks for login again; any other value marks
						// the session as logged in.
						if (obj.optString("IsUpdated").equalsIgnoreCase("0")&&pref.getString("LoginType", "").equalsIgnoreCase("Employee/RetiredEmployee")){
							intent = new Intent(LoginActivity.this, UpdateActivity.class);
						}else {
							intent = new Intent(LoginActivity.this, MenuActivity.class);
							editor.putBoolean("LoggedIn", true);
							intent = new Intent(LoginActivity.this, MenuActivity.class);
						}


						// Profile values come from the reply's first record; optString stores an
						// empty string for any missing key.
						editor.putString("MDID", obj.optString("mdid"));
						editor.putString("PolicyNo", obj.optString("pol_no"));
						editor.putString("NameOfInsuredPerson", obj.optString("Name_of_insured_person"));
						editor.putString("EmpCode", obj.optString("employee_number"));
						editor.putString("Gender", obj.optString("ip_Sex"));
						editor.putString("Email", obj.optString("ip_email"));
						editor.putString("IP_Add", obj.optString("IP_Add"));
						editor.putString("ic_name", obj.optString("ic_name"));
						editor.putString("employeeIdTxt", employeeIdTxt.getText().toString());
						editor.putString("outputDateStr", outputDateStr);
						editor.putString("MobileNo", obj.optString("IP_Phone1"));

					}
					else if (linear_divisional.getVisibility() == View.VISIBLE)
					{
						intent = new Intent(LoginActivity.this, MenuActivity.class);
						editor.putBoolean("LoggedIn", true);
						intent = new Intent(LoginActivity.this, MenuActivity.class);
						editor.putString("LoginType", "DivisionalOffice");
						// getString, unlike the optString calls above, throws when pol_no is
						// missing, which sends this branch into the catch before anything is
						// committed.
						editor.putString("PolicyNo", obj.getString("pol_no"));
						editor.putBoolean("LoggedIn",true);
					}

					// Both modes store the data array as LoginResponse, the value put back into
					// the menu intent on later launches.
					editor.putString("LoginResponse", jsonArray.toString());
					editor.commit();

					intent.putExtra("loginJsonResponse", jsonArray.toString());
					// NEW_TASK with CLEAR_TASK removes this screen and any earlier ones, so Back
					// from the next screen does not return to login.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();


				}else
				{
					Toast.makeText(getApplication(),R.string.invalid_credentails, Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				Toast.makeText(getApplication(),R.string.req_issue, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			finally {
				// Runs on success, rejection and error alike, so the blocking progress dialog
				// comes down in each case.
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}

	}


	/**
	 * Shown when the division list fails; Refresh starts a new getDivisionalList, and with cancel
	 * disabled it is the only way to close the dialog.
	 */
	public void showErrorDialog(String msg){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				new getDivisionalList().execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Get the Divisional Office Name

	private class getDivisionalList extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;
		SoapPrimitive Policyreponsejson;


		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LoginActivity.this, ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Loading..!!");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... voids) {
			try
			{

				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				SoapParserActivity Globalobj = new SoapParserActivity();
				// Parameterless request for the division names; a failure leaves Policyreponsejson
				// null for onPostExecute to handle.
				Policyreponsejson = Globalobj.call("GetDivisionName", false, params);

			}catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// A new list on each run, so a refresh never appends to an earlier result; the
				// adapter is rebuilt around it.
				divisionalList = new ArrayList<String>();
				JSONObject jsonResponse = new JSONObject(Policyreponsejson.toString());
				JSONObject jsonObj = jsonResponse.getJSONObject("response");
				String Status = jsonObj.optString("Status");
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				if (Status.equalsIgnoreCase("Success"))
				{
					divisionalList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each data entry must have DivisionName; a missing key throws and brings
						// up the refresh dialog below.
						divisionalList.add((jsonArray.getJSONObject(i).getString("DivisionName")));
					}

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(LoginActivity.this, R.layout.div_spinner_item, divisionalList);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					divisionalSpiner.setAdapter(dataAdapter);
				} else {
					// A non-Success status leaves the spinner as it was and offers no retry; only
					// exceptions show the Refresh dialog.
					Toast.makeText(getApplication(), "No Divisional Office found.", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplication(), R.string.req_issue, Toast.LENGTH_LONG).show();
				// Covers a null reply, malformed JSON and missing keys; the toast and the retry
				// dialog both appear.
				showErrorDialog("Please refresh divisional office list.");
				e.printStackTrace();
			} finally {
				if (dialog.isShowing())
					dialog.dismiss();
			}

			if (dialog.isShowing())
				dialog.dismiss();
		}
	}


	/**
	 * Scrapes the store listing page for the element whose itemprop is softwareVersion and
	 * compares it with the installed versionName; the empty JSONObject it returns only satisfies
	 * the AsyncTask type.
	 */
	private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage("Checking for update..!!");
			dialog.setCancelable(false);
			dialog.show();

		}

		protected JSONObject doInBackground(String... params) {
			try {
				//It retrieves the latest version by scraping the content of current version from play store at runtime
				Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=activity.licclaims.com.licclaims").get();
				// Any failure, including no matching element (first() then returns null), leaves
				// latestVersion null.
				latestVersion = doc.getElementsByAttributeValue("itemprop", "softwareVersion").first().text();

			} catch (Exception e) { e.printStackTrace(); }
			return new JSONObject();
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if(latestVersion != null){
				// Any case-insensitive mismatch, older or newer, brings up the update dialog;
				// equal versions continue to checkLoginStatus.
				if(!currentVersion.equalsIgnoreCase(latestVersion)){
					showUpdateDialog();
				}else{
					checkLoginStatus();

				}
			}else {
				// A null latestVersion means the page could not be read; this is reported as a
				// connection problem, and the dialog's Ok recreates the activity.
				showInternetDialog("Unable to connect server, Please try after sometime.");
			}
			if(dialog.isShowing())
				dialog.dismiss();
		}
	}




}
