/*
 * Shows a list of hospitals parsed from a JSON array string. onCreate sets up the RecyclerView,
 * then setResponseList picks the JSON from the launching intent's "responseObj" extra or, when
 * there are no extras, from the "Hospital" preference. setData turns each element into a
 * HospitalModel and attaches a HospitalListAdapter.
 */
package com.torvidex.lic.network_hospital;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.torvidex.lic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalListActivity extends AppCompatActivity {
	private RecyclerView rvHospitalList;
	private Toolbar mToolbar;
	private TextView tvHeader;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
        getSupportActionBar().hide();
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		getSupportActionBar().setTitle("Hospital List");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		// The RecyclerView must be configured before setResponseList runs, because setData
		// attaches the adapter to it.
		rvHospitalList = (RecyclerView) findViewById(R.id.rvHospitalList);
		rvHospitalList.setHasFixedSize(true);
		rvHospitalList.setLayoutManager(new LinearLayoutManager(this));

		setResponseList();
		setClicklistener();
	}

	private void setClicklistener() {

	}

	private void setResponseList() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setData(bundle.getString("responseObj"));
		} else {
			// With no saved value the default is an empty string, which the JSONArray constructor
			// rejects, so the list is left without an adapter.
			setData(prefs.getString("Hospital",""));
		}
	}
	private void setData(String responseObj){
		ArrayList<HospitalModel> hospitalList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(responseObj);
			for (int i = 0; i < jsonArray.length(); i++) {
				HospitalModel hospitalModel = new HospitalModel();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString throws JSONException for a missing key, so one element lacking any of
				// these fields stops the whole loop and no adapter is set, even for the elements
				// read before it.
				hospitalModel.setHospitalName(Util.checkString(jsonObject.getString("HospitalName")));
				hospitalModel.setHospitalType(Util.checkString(jsonObject.getString("HospitalType")));
				hospitalModel.setHospitalAddress(Util.checkString(jsonObject.getString("HospitalAddress")));
				hospitalModel.setPinCode(Util.checkString(jsonObject.getString("PinCode")));
				hospitalModel.setEmail(Util.checkString(jsonObject.getString("Email")));
				hospitalModel.setTel_no(Util.checkString(jsonObject.getString("Tel_no")));
				hospitalModel.setContact_Mobile_No(Util.checkString(jsonObject.getString("Contact_Mobile_No")));
				// Only the presence of Latitude is checked, and when it exists Longitude is read
				// as well. When it is absent both get "N/A", the marker the adapter checks to hide
				// the directions link.
				if (jsonObject.has("Latitude")) {
					hospitalModel.setLatitude(Util.checkString(jsonObject.getString("Latitude")));
					hospitalModel.setLongitude(Util.checkString(jsonObject.getString("Longitude")));
				} else {
					hospitalModel.setLongitude("N/A");
					hospitalModel.setLatitude("N/A");
				}
				hospitalList.add(hospitalModel);
			}
			HospitalListAdapter hospitalAdapter = new HospitalListAdapter(this, hospitalList);
			rvHospitalList.setAdapter(hospitalAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow reports android.R.id.home and is handled the same way as the
			// back button.
			case android.R.id.home:
				onBackPressed();
				return  true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
