/*
 * Lists the current claims of the signed-in user. initViews sets up the header icons and, when a
 * network is present, starts ClaimsStatusTask. That task sends the policy number, employee code,
 * MDID and login type stored in the default preferences to the GetPolicyClaimDetails SOAP call off
 * the main thread. Back on the UI thread, a reply shaped {"response":{"Status","data"}} with a
 * Success status passes data to setUpViews, which builds Claims objects for CurrentClaimAdapter.
 * Any other status hides the list and shows a no-record message. The preferences are loaded in
 * initViews before the task starts because the background step reads them.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.adapters.CurrentClaimAdapter;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Claims;
import com.torvidex.lic.utils.Internet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ClaimStatus extends Activity implements View.OnClickListener{

	SharedPreferences  preferences;
	private ImageView img_menu,img_contact,img_logout;
	public List<Claims> dataList;
	ListView dataListView ;
	Claims claims;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_claim_status);
		
		initViews();
	}
	
	public void initViews()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		dataListView = (ListView) findViewById(R.id.listdata);
		
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
		
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);
		
		// Claim Status
		if(Internet.isAvailable(this)){
			
			new ClaimsStatusTask().execute();
		}
		else
		Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
	}
	
	public void setUpViews(String jsonArray)
	{
		// Each call replaces both dataList and the adapter, so the list shows only the latest
		// response.
		dataList = new ArrayList<Claims>();
		try {
			JSONArray rows = new JSONArray(jsonArray);
			
			for (int i = 0; i < rows.length(); i++) {
				JSONObject object = rows.getJSONObject(i);
				claims = new Claims();
				
				DateFormat inputFormat = new SimpleDateFormat("dd/mm/yyyy");
				DateFormat outputFormat = new SimpleDateFormat("yyyy/mm/dd");
				
				Date myDate = null;
				try {
					myDate = inputFormat.parse(object.getString("LodgeDate"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A date that does not parse is shown as it came.
				String formattedDate = myDate == null ? object.getString("LodgeDate") : outputFormat.format(myDate);
				
				// getString throws when a key is missing, unlike optString. A single incomplete
				// element jumps to the outer catch, so no adapter is set and every row parsed so
				// far is dropped.
				claims.setCCNNumber(object.getString("CCNNumber"));
				// Surrounding spaces are removed, so " Cash " is stored as "Cash".
				String LodgeType = object.getString("ClaimType").trim();
				claims.setClaimType(LodgeType);
				claims.setLodgeDate(formattedDate);
				String LodgeAmount = object.getString("LodgeAmount");
				// Turns the text "null" in any case into an empty amount: "NULL" becomes "", while
				// "1500" stays "1500".
				if(LodgeAmount.equalsIgnoreCase("null"))
					LodgeAmount = "";
				claims.setLodgeAmount(LodgeAmount);
				claims.setPolicyNumber(object.getString("PolicyNumber"));
				claims.setMDID(object.getString("MDID"));
				claims.setPatientName(object.getString("PatientName"));
				dataList.add(claims);
			}

			// Set Adapter
			final CurrentClaimAdapter adapter = new CurrentClaimAdapter(this, R.id.PatientNameTxt, dataList);
			dataListView.setAdapter(adapter);

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	private class ClaimsStatusTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays null when the SOAP call throws. onPostExecute then fails on toString(), and its
		 * catch shows the req_issue toast instead of a list.
		 */
		SoapPrimitive primitive;
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ClaimStatus.this, ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Loading..!!");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
				// A key missing from the preferences is sent as an empty string rather than left
				// out.
				paramsList.add(new BasicNameValuePair("PolicyNo", preferences.getString("PolicyNo", "")));
				paramsList.add(new BasicNameValuePair("EmployeeCode", preferences.getString("EmpCode", "")));
				paramsList.add(new BasicNameValuePair("MDID", preferences.getString("MDID", "")));
				paramsList.add(new BasicNameValuePair("UserType", preferences.getString("LoginType", "")));
				
				primitive = new SoapParserActivity().call(
						"GetPolicyClaimDetails", true, paramsList);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try 
			{
				JSONObject parentResponse = new JSONObject(primitive.toString());
				JSONObject childResponse = parentResponse.getJSONObject("response");
				if(childResponse.optString("Status").equalsIgnoreCase("Success"))
				{
					JSONArray jsonArray = childResponse.getJSONArray("data");
					setUpViews(jsonArray.toString());
				}
				else
				{
					// Hiding the list leaves only the message in recordTxt visible.
					TextView txt = (TextView) findViewById(R.id.recordTxt);
					txt.setText("No Record Found");
					dataListView.setVisibility(View.GONE);
				}
			} 
			catch(Exception e)
			{
				Toast.makeText(ClaimStatus.this, R.string.req_issue, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			finally
			{
				// Runs on every path, including parse failures, so the dialog never stays on
				// screen after the task ends.
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.img_menu:
				startActivity(new Intent(ClaimStatus.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_contact:
				
				startActivity(new Intent(ClaimStatus.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_logout:
				
				// Only LoggedIn is cleared here. NEW_TASK together with CLEAR_TASK starts
				// DashBoardActivity in a fresh task and empties the back stack, so Back cannot
				// return to this screen.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("LoggedIn", false);
				editor.commit();
				
				Intent intent = new Intent(ClaimStatus.this, DashBoardActivity.class) ;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
		
			default:
				break;
		}
	}
}
