/*
 * Fragment that shows the insured person's profile from a JSON string passed in its arguments.
 * onCreateView inflates the layout, binds the text views, then fills them from the first object of
 * the JSON array. Each field shows "N/A" when its value is empty or the text "null", and PAN
 * always shows "N/A". A parse failure shows a request-issue toast instead.
 */
package com.torvidex.lic.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Fragment {

	private String response_json;
	private TextView nameText, emailText, mobileText, addressText, ageText, panText;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_home, container, false);
		initViews();
		// The creator must put the JSON text under "response_json" in the fragment's arguments.
		response_json = getArguments().getString("response_json");
		System.out.println("response_json===========HomeActivity\t\t" + response_json);
		setUpViews(response_json);
		return rootView;

	}
	
	public void initViews() {
		nameText = (TextView) rootView.findViewById(R.id.nameText);
		emailText = (TextView) rootView.findViewById(R.id.emailText);
		mobileText = (TextView) rootView.findViewById(R.id.mobileText);
		addressText = (TextView) rootView.findViewById(R.id.addressText);
		ageText = (TextView) rootView.findViewById(R.id.ageText);
		panText = (TextView) rootView.findViewById(R.id.panText);
	}

	private void setUpViews(String response) {
		try {
			// The payload is a JSON array and only its first element is used; an empty array
			// throws JSONException and goes to the catch.
			JSONObject responseJson = new JSONArray(response.toString()).getJSONObject(0);

			// A JSON null comes back from getString as the text "null", so both that and an empty
			// string show "N/A"; the comparison ignores case.
			if (!responseJson.getString("Name_of_insured_person").equalsIgnoreCase("null")
					&& !responseJson.getString("Name_of_insured_person").equalsIgnoreCase("")) {
				nameText.setText(responseJson.getString("Name_of_insured_person"));
			} else {
				nameText.setText("N/A");
			}

			if (!responseJson.getString("ip_email").equalsIgnoreCase("null")
					&& !responseJson.getString("ip_email").equalsIgnoreCase("")) {
				emailText.setText(responseJson.getString("ip_email"));
			} else {
				emailText.setText("N/A");
			}

			if (!responseJson.getString("ip_phone").equalsIgnoreCase("null")
					&& !responseJson.getString("ip_phone").equalsIgnoreCase("")) {
				mobileText.setText(responseJson.getString("ip_phone"));
			} else {
				mobileText.setText("N/A");
			}

			if (!responseJson.getString("ip_Age").equalsIgnoreCase("null")
					&& !responseJson.getString("ip_Age").equalsIgnoreCase("")) {
				ageText.setText(responseJson.getString("ip_Age"));
			} else {
				ageText.setText("N/A");
			}

			if (!responseJson.getString("IP_Add").equalsIgnoreCase("null")
					&& !responseJson.getString("IP_Add").equalsIgnoreCase("")) {
				addressText.setText(responseJson.getString("IP_Add"));
			} else {
				addressText.setText("N/A");
			}
			// PAN is not in the response, so it shows "N/A".
			panText.setText("N/A");

		} catch (JSONException e) {
			// A missing key throws here, so fields already set keep their values and the later
			// ones keep the layout's default text.
			Toast.makeText(getActivity(), R.string.req_issue, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

}
