/*
 * Shows a calculation sheet as a list. The JSON array string in the "jsonObject" extra is parsed,
 * each element becomes a CalculationSheet holding ten text fields, and CalculationSheetAdapter
 * draws them. onCreate calls initViews, which parses the data and builds the list, then
 * setListeners for the three header icons. It then loads the default preferences, which onClick
 * reads only when logging out. Each icon opens another screen and finishes this one.
 */
package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.adapters.CalculationSheetAdapter;
import com.torvidex.lic.utils.CalculationSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculationSheetActivity extends Activity implements View.OnClickListener{

	JSONArray rows;
	SharedPreferences  preferences;
	private ImageView img_menu,img_contact,img_logout;
	ListView dataListView ;
	/**
	 * Rebuilt from scratch on every setUpViews call, one entry per element of rows, in array
	 * order.
	 */
	public List<CalculationSheet> dataList;
	CalculationSheet calcSheet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calc_sheet);
		
		initViews();
		setListeners();
		
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void initViews()
	{
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_logout = (ImageView) findViewById(R.id.img_logout);
		
		dataListView = (ListView) findViewById(R.id.listdata);
		
		// get json
		String json = getIntent().getStringExtra("jsonObject");
		try {
			// Malformed JSON is only logged. rows stays null, setUpViews is never reached, and the
			// list stays empty.
			rows = new JSONArray(json.toString());
			setUpViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setListeners()
	{
		img_menu.setOnClickListener(this);
		img_contact.setOnClickListener(this);
		img_logout.setOnClickListener(this);
	}
	
	public void setUpViews()
	{
		dataList = new ArrayList<CalculationSheet>();
		try {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject object = rows.getJSONObject(i);
				calcSheet = new CalculationSheet();
				// optString returns an empty string for a missing key, so an element that lacks
				// some fields still becomes a row, with those fields blank.
				calcSheet.setBillNoTxt(object.optString("BillNo"));
				calcSheet.setBillDateTxt(object.optString("BillDate"));
				calcSheet.setCategoryTxt(object.optString("Category"));
				calcSheet.setSubCategoryTxt(object.optString("SubCategory"));
				calcSheet.setBillParticularsTxt(object.optString("BillParticulars"));
				calcSheet.setChargeDescTxt(object.optString("ChargeDesc"));
				calcSheet.setBillAmountTxt(object.optString("BillAmount"));
				calcSheet.setPayableAmountTxt(object.optString("PaybleAmount"));
				calcSheet.setDeductionAmountTxt(object.optString("DeductionAmount"));
				calcSheet.setDeductionReasonTxt(object.optString("DeductionReason"));
				
				dataList.add(calcSheet);
			}

			// Set Adapter
			final CalculationSheetAdapter adapter = new CalculationSheetAdapter(this, R.id.recordTxt, dataList);
			dataListView.setAdapter(adapter);

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.img_menu:
				// CLEAR_TOP brings back an existing MenuActivity and removes the activities above
				// it, and finish() ends this screen either way.
				startActivity(new Intent(CalculationSheetActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_contact:
				startActivity(new Intent(CalculationSheetActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
				
			case R.id.img_logout:
				
				// Logging out clears LoggedIn and, for a DivisionalOffice login, also removes
				// DivPolicyInfo. commit() writes synchronously, so the change is stored before
				// LoginActivity starts.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("LoggedIn", false);
				if(preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
				{
					editor.remove("DivPolicyInfo");
				}
				editor.commit();
				
				startActivity(new Intent(CalculationSheetActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
		
			default:
				break;
		}
	}

}
