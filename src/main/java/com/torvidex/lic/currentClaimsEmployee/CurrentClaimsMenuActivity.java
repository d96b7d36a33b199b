/*
 * Shows a four-item menu for one claim and loads that claim's details once. The claim keys arrive
 * as intent extras, and ClaimDetailsTask sends them to the GetGlobalClaim SOAP call off the main
 * thread. On a Success reply, the task keeps the response's data object in jsonObject. Each tap
 * reads one section of jsonObject and, when that section's Status is Success, passes its data as a
 * JSON string in the "jsonObject" extra to the matching detail screen. A failed fetch, a
 * non-Success reply, or no network closes this screen.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.jsonparser.SoapParserActivity;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CurrentClaimsMenuActivity extends Activity implements View.OnClickListener{

	SharedPreferences  preferences;
	private ImageView img_menu,img_contact,img_logout;
	
	/**
	 * Copied from the intent extras. A missing extra is null and is still added to the request as
	 * a null value.
	 */
	String PolicyNo,CCNNum,MDID,LodgeType,LodgeDate,LodgeAmount;
	/**
	 * Holds the response's data object, and stays null until ClaimDetailsTask handles a Success
	 * reply.
	 */
	JSONObject jsonObject = null;	
	ArrayList<String> ArrList;
	private ListView listdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_current_claim_menu);
		
		initViews();
	}
	
	public void initViews()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
		
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);
		
		Intent intent = getIntent();
		PolicyNo = intent.getStringExtra("PolicyNo");
		CCNNum = intent.getStringExtra("CCNumber");
		MDID = intent.getStringExtra("MDID");
		LodgeType = intent.getStringExtra("LodgeType");
		LodgeDate = intent.getStringExtra("LodgeDate");
		LodgeAmount = intent.getStringExtra("LodgeAmount");
		
		// The fetch starts before the list is built. The list taps depend on jsonObject, and the
		// modal dialog keeps them from being reached until the response is handled. Without a
		// network there is no data, so the screen closes as it does when the fetch fails.
		if(Internet.isAvailable(this))
			new ClaimDetailsTask().execute();
		else
		{
			Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show(); 
			finish();
		}
			
		listdata = (ListView) findViewById(R.id.listdata);
		// Positions map to the switch cases by index: 0 is Paid, 1 Payment Details, 2 Deduction
		// Details and 3 Calculation Sheet Details. Reordering ArrList means reordering the cases
		// too.
		ArrList = new ArrayList<String>();
		ArrList.add("Paid");
		ArrList.add("Payment Details");
		ArrList.add("Deduction Details");
		ArrList.add("Calculation Sheet Details");
		listdata.setAdapter(new ArrayAdapter<String>(this, R.layout.faq_item, ArrList));
		listdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch(position)
				{
				case 0:
					//Paid
					try {
						// getJSONObject throws JSONException when the Paid section is missing. The
						// exception is only logged, so the tap has no visible effect.
						JSONObject obj = jsonObject.getJSONObject("Paid");
						if(obj.optString("Status").equalsIgnoreCase("Success"))
						{
							// Paid carries a single object, while the other three sections carry
							// arrays. PaidActivity therefore receives an object string under the
							// same extra key.
							JSONObject object = obj.getJSONObject("data");
							System.out.println("object ::"+object.toString());
							
							Intent i = new Intent(CurrentClaimsMenuActivity.this, PaidActivity.class);
							i.putExtra("jsonObject",object.toString());
							startActivity(i);
						}
						else
							Toast.makeText(CurrentClaimsMenuActivity.this, "No Record Found..", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					//payment Details
					try {
						JSONObject obj = jsonObject.getJSONObject("PaymentDetails");
						if(obj.optString("Status").equalsIgnoreCase("Success"))
						{
							// A section whose data is not an array throws here, and the catch only
							// logs it.
							JSONArray Array = obj.getJSONArray("data");
							System.out.println("object1 ::"+Array.toString());
							
							Intent i = new Intent(CurrentClaimsMenuActivity.this, PaymentDetailsActivity.class);
							i.putExtra("jsonObject",Array.toString());
							startActivity(i);
						}
						else
							Toast.makeText(CurrentClaimsMenuActivity.this, "No Record Found..", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					//Deduction
					try {
						JSONObject obj = jsonObject.getJSONObject("DeductionDetails");
						if(obj.optString("Status").equalsIgnoreCase("Success"))
						{
							JSONArray Array = obj.getJSONArray("data");
							System.out.println("object2 ::"+Array.toString());
							
							Intent i = new Intent(CurrentClaimsMenuActivity.this, DeductionDetailsActivity.class);
							i.putExtra("jsonObject",Array.toString());
							startActivity(i);
						}
						else
							Toast.makeText(CurrentClaimsMenuActivity.this, "No Record Found..", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					//calculation sheet
					try {
						JSONObject obj = jsonObject.getJSONObject("CalculationSheet");
						if(obj.optString("Status").equalsIgnoreCase("Success"))
						{
							JSONArray jsonArray = obj.getJSONArray("data");
							System.out.println("object3 ::"+jsonArray.toString());
							
							Intent i = new Intent(CurrentClaimsMenuActivity.this, CalculationSheetActivity.class);
							// CalculationSheetActivity parses this extra with new JSONArray, so
							// this case must pass an array string.
							i.putExtra("jsonObject",jsonArray.toString());
							startActivity(i);
						}
						else
							Toast.makeText(CurrentClaimsMenuActivity.this, "No Record Found..", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			case android.R.id.home :
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class ClaimDetailsTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		SoapPrimitive primitive;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(CurrentClaimsMenuActivity.this, ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Loading..!!");
			// Back cannot dismiss the dialog, so it covers the menu until onPostExecute removes
			// it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			try {
				paramsList.add(new BasicNameValuePair("PolicyNo", PolicyNo));
				paramsList.add(new BasicNameValuePair("CCNumber", CCNNum));
				paramsList.add(new BasicNameValuePair("MDID", MDID));
				paramsList.add(new BasicNameValuePair("LodgeType", LodgeType));
				paramsList.add(new BasicNameValuePair("LodgeDate", LodgeDate));
				paramsList.add(new BasicNameValuePair("LodgeAmount", LodgeAmount));
				
				SoapParserActivity soap = new SoapParserActivity();
				// Any exception leaves primitive null. onPostExecute then throws on toString() and
				// its catch closes the screen.
				primitive = soap.call("GetGlobalClaim", true, paramsList);
				
				} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				JSONObject parentObject = new JSONObject(primitive.toString());
				JSONObject resObj = parentObject.getJSONObject("response");
				// The comparison ignores case, so a reply such as
				// {"response":{"Status":"SUCCESS","data":{...}}} is accepted as well.
				if(resObj.optString("Status").equalsIgnoreCase("Success"))
					jsonObject = resObj.getJSONObject("data");
				else
				{
					Toast.makeText(CurrentClaimsMenuActivity.this, "No Record Found..!!", Toast.LENGTH_LONG).show();
					finish();
				}
			} 
			catch(Exception e)
			{
				Toast.makeText(CurrentClaimsMenuActivity.this, R.string.req_issue, Toast.LENGTH_LONG).show();
				e.printStackTrace();
				finish();
			}
			finally
			{
				// The dialog is dismissed even on the paths that have already called finish(), so
				// it is not left attached to a closing activity.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			
		}
	}

	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.img_menu:
				startActivity(new Intent(CurrentClaimsMenuActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_contact:
				
				startActivity(new Intent(CurrentClaimsMenuActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_logout:
				
				// Logging out clears LoggedIn and, for a DivisionalOffice login, removes
				// DivPolicyInfo before LoginActivity is shown.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("LoggedIn", false);
				if(preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
				{
					editor.remove("DivPolicyInfo");
				}
				editor.commit();
				
				startActivity(new Intent(CurrentClaimsMenuActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
		
			default:
				break;
		}
	}
}
