/*
 * Drives a cascading hospital search form: choosing a state fetches its districts, a district
 * fetches its cities and a city fetches its areas, each through a WebServiceAsync request whose
 * reply comes back to getResponse tagged with the service name. Each reply rebuilds the backing
 * list with a placeholder first entry and installs a fresh adapter. Choosing a placeholder or "-"
 * resets the lists below instead of sending a request. The stateName, districtName and cityName
 * fields carry earlier choices into later requests, so each level's request needs the level above
 * to have run first. The search button sends every filter to the hospital service, and a reply of
 * fewer than 800 rows is stored in the default preferences under "Hospital" before
 * HospitalListActivity is opened.
 */
package com.torvidex.lic.network_hospital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSearchFragment extends Fragment implements ResponseCallBack {
    private View hospitalSearchView;
    private TextView tvHospitalSearch;
    private EditText etHospitalName, etPinNo;
    private Spinner spinnerArea, spinnerCity, spinnerDistrict, spinnerState;
    /**
     * Backing lists for the four spinners; each reply handler clears and refills one of them in
     * place and then wraps it in a new adapter.
     */
    private ArrayList<String> stateList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private ArrayList<String> areaList = new ArrayList<>();
    private ArrayList<String> districtList = new ArrayList<>();
    /**
     * Last chosen or typed filter values. The cascade requests read the ones set by the level
     * above, and the search click overwrites all six before placeholders are blanked out.
     */
    private String stateName, locationName, districtName, cityName, pincodeName, hospitalName;
    private CoordinatorLayout clHospitalSearch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hospitalSearchView = inflater.inflate(R.layout.fragment_hospital_search, container, false);
        initialise();
        // The state list is requested on every view creation; until its reply arrives the spinners
        // have no entries at all.
        getStateListRequest();
        setOnclickListeners();
        return hospitalSearchView;
    }

    private void initialise() {
        tvHospitalSearch = (TextView) hospitalSearchView.findViewById(R.id.tvHospitalSearch);
        etHospitalName = (EditText) hospitalSearchView.findViewById(R.id.etHospitalName);
        etPinNo = (EditText) hospitalSearchView.findViewById(R.id.etPinNo);
        spinnerArea = (Spinner) hospitalSearchView.findViewById(R.id.spinnerArea);
        spinnerCity = (Spinner) hospitalSearchView.findViewById(R.id.spinnerCity);
        spinnerDistrict = (Spinner) hospitalSearchView.findViewById(R.id.spinnerDistrict);
        spinnerState = (Spinner) hospitalSearchView.findViewById(R.id.spinnerState);
        clHospitalSearch = (CoordinatorLayout) hospitalSearchView.findViewById(R.id.clHospitalSearch);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
    }

    private void setOnclickListeners() {
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Position", "position==" + position);
                System.out.println("name==" + parent.getItemAtPosition(position).toString());
                // A placeholder state empties all three lower spinners to a single "-" entry, so
                // nothing is requested for them until a real state is chosen; the state list never
                // holds "-", so only the placeholder is tested here.
                if ((spinnerState.getItemAtPosition(position).toString()).equalsIgnoreCase("Select State")) {
                    districtList.clear();
                    districtList.add("-");
                    cityList.clear();
                    cityList.add("-");
                    areaList.clear();
                    areaList.add("-");
                    setAadpter(spinnerDistrict, districtList);
                    setAadpter(spinnerCity, cityList);
                    setAadpter(spinnerArea, areaList);
                } else {
                    getDistrictRequest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Position", "position==" + position);
                System.out.println("name==" + parent.getItemAtPosition(position).toString());
                // Both the placeholder and the "-" filler count as no choice; "-" is what a state
                // reset leaves in this spinner.
                if ((spinnerDistrict.getItemAtPosition(position).toString()).equalsIgnoreCase("Select District") || (spinnerDistrict.getItemAtPosition(position).toString()).equalsIgnoreCase("-")) {
                    cityList.clear();
                    cityList.add("-");
                    setAadpter(spinnerCity, cityList);
                } else {
                    getCityRequest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Position", "position==" + position);
                System.out.println("name==" + parent.getItemAtPosition(position).toString());
                // Same rule one level down: a placeholder or "-" city only resets the areas to
                // "-".
                if ((spinnerCity.getItemAtPosition(position).toString()).equalsIgnoreCase("Select City") || (spinnerCity.getItemAtPosition(position).toString()).equalsIgnoreCase("-")) {
                    areaList.clear();
                    areaList.add("-");
                    setAadpter(spinnerArea, areaList);
                } else {
                    getAreaRequest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tvHospitalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the state list has come (or when it failed) the spinners have no entries,
                // which counts as nothing chosen.
                stateName = spinnerState.getSelectedItem() != null ? spinnerState.getSelectedItem().toString() : "Select State";
                locationName = spinnerArea.getSelectedItem() != null ? spinnerArea.getSelectedItem().toString() : "-";
                districtName = spinnerDistrict.getSelectedItem() != null ? spinnerDistrict.getSelectedItem().toString() : "-";
                cityName = spinnerCity.getSelectedItem() != null ? spinnerCity.getSelectedItem().toString() : "-";
                pincodeName = etPinNo.getText().toString();
                hospitalName = etHospitalName.getText().toString();
                // Search is refused only when all three are missing; for example "Select State"
                // with pincode 560001 still searches, sending an empty state.
                if (stateName.equalsIgnoreCase("Select State") && pincodeName.equalsIgnoreCase("") && hospitalName.equalsIgnoreCase("")){
                    Snackbar.make(clHospitalSearch, "Please Select State", Snackbar.LENGTH_LONG).show();
                }else {
                    getHospitalListRequest();
                }
            }
        });
    }

    private void getStateListRequest() {
        // Also called by the Retry action when the state reply comes back empty.
        new WebServiceAsync(getActivity(), this, "LIC_GetStates", false, null).execute();
    }

    private void getDistrictRequest() {
        // Stores the chosen state in stateName, which getCityRequest and getAreaRequest send
        // later, so a state must be chosen before either of them runs.
        stateName = spinnerState.getSelectedItem().toString();
        List<BasicNameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("StateName", stateName));
        new WebServiceAsync(getActivity(), this, "LIC_Getdistrict", true, nameValuePair).execute();
    }

    private void getCityRequest() {
        // The district is sent under the key CitySearch, together with the state stored earlier by
        // getDistrictRequest.
        districtName = spinnerDistrict.getSelectedItem().toString();
        List<BasicNameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("Statename", stateName));
        nameValuePair.add(new BasicNameValuePair("CitySearch", districtName));
        new WebServiceAsync(getActivity(), this, "LIC_GetCitySearch", true, nameValuePair).execute();
    }

    private void getAreaRequest() {
        // Sends the whole chain: state and district kept from the earlier requests plus the city
        // chosen now.
        cityName = spinnerCity.getSelectedItem().toString();
        List<BasicNameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("Statename", stateName));
        nameValuePair.add(new BasicNameValuePair("District", districtName));
        nameValuePair.add(new BasicNameValuePair("Cityname", cityName));
        new WebServiceAsync(getActivity(), this, "LIC_GetLocationList", true, nameValuePair).execute();
    }

    private void getHospitalListRequest() {
        // Runs only after the click handler has filled all six fields, so none of the comparisons
        // below sees null.
        try {
            // Placeholder entries are sent as empty filters
            if (stateName.equalsIgnoreCase("Select State"))
                stateName = "";
            // For example a district of "-" left by a reset, or "Select District", becomes an
            // empty District parameter.
            if (districtName.equalsIgnoreCase("Select District") || districtName.equalsIgnoreCase("-"))
                districtName = "";
            if (cityName.equalsIgnoreCase("-") || cityName.equalsIgnoreCase("Select City"))
                cityName = "";
            if (locationName.equalsIgnoreCase("Select Area") || locationName.equalsIgnoreCase("-"))
                locationName = "";
            if (pincodeName.equalsIgnoreCase(""))
                pincodeName = "";
            else
                pincodeName = etPinNo.getText().toString();

            if (hospitalName.equalsIgnoreCase(""))
                hospitalName = "";
            else
                hospitalName = etHospitalName.getText().toString();
            // All six keys are always sent, with empty filters as empty strings.
            List<BasicNameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("Statename", stateName));
            nameValuePair.add(new BasicNameValuePair("District", districtName));
            nameValuePair.add(new BasicNameValuePair("Cityname", cityName));
            nameValuePair.add(new BasicNameValuePair("location", locationName));
            nameValuePair.add(new BasicNameValuePair("Pincode", pincodeName));
            nameValuePair.add(new BasicNameValuePair("hospitalName", hospitalName));
            new WebServiceAsync(getActivity(), this, "LIC_GetLocationWiseHospital", true, nameValuePair).execute();

        } catch (Exception e) {
            // Any runtime failure while building the request is printed, and the search then does
            // nothing.
            e.printStackTrace();
        }

    }

    /**
     * Builds a new adapter over the given list each time, so the spinner's selection starts again
     * at the first entry, which is the placeholder or "-".
     */
    private void setAadpter(Spinner spinnerState, ArrayList<String> stateList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, stateList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(adapter);

    }

    @Override
    public void getResponse(JSONArray response, String requestCode) {
        try {
            // Request codes are compared case-insensitively against the service names passed when
            // each request was sent.
            if (requestCode.equalsIgnoreCase("LIC_GetStates")) {
                stateList.clear();
                // The placeholder goes first so that the adapter's initial selection is a
                // non-choice and lands in the reset branch rather than sending a district request.
                stateList.add("Select State");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    stateList.add(jsonObject.getString("State"));
                }
                // A size above 1 means at least one state beyond the placeholder. Otherwise the
                // spinner still gets the lone placeholder, and a Retry action repeats the request.
                if (stateList.size() > 1) {
                    setAadpter(spinnerState, stateList);
                } else {
                    setAadpter(spinnerState, stateList);
                    Snackbar.make(clHospitalSearch, "No State found", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStateListRequest();
                        }
                    }).show();
                }
            } else if (requestCode.equalsIgnoreCase("LIC_Getdistrict")) {
                districtList.clear();
                districtList.add("Select District");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    districtList.add(jsonObject.getString("district"));
                }
                if (districtList.size() > 1) {
                    setAadpter(spinnerDistrict, districtList);
                } else {
                    setAadpter(spinnerDistrict, districtList);
                    Snackbar.make(clHospitalSearch, "No District found", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reads the state currently selected in the spinner again before
                            // resending.
                            getDistrictRequest();
                        }
                    }).show();
                }
            } else if (requestCode.equalsIgnoreCase("LIC_GetCitySearch")) {
                cityList.clear();
                cityList.add("Select City");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    cityList.add(jsonObject.getString("City"));
                }
                if (cityList.size() > 1) {
                    setAadpter(spinnerCity, cityList);
                } else {
                    setAadpter(spinnerCity, cityList);
                    Snackbar.make(clHospitalSearch, "No City found", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCityRequest();
                        }
                    }).show();
                }
            } else if (requestCode.equalsIgnoreCase("LIC_GetLocationList")) {
                areaList.clear();
                areaList.add("Select Area");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    areaList.add(jsonObject.getString("Location"));
                }
                if (areaList.size() > 1) {
                    setAadpter(spinnerArea, areaList);
                } else {
                    setAadpter(spinnerArea, areaList);
                    Snackbar.make(clHospitalSearch, "No Area found", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAreaRequest();
                        }
                    }).show();
                }
            } else if (requestCode.equalsIgnoreCase("LIC_GetLocationWiseHospital")) {
                // Too many results are not shown; the user is asked to narrow the search
                if (response.length()<800) {
                    // The whole reply is stored as one JSON string under "Hospital" in the default
                    // preferences, the same key NearBySearchFragment writes, and
                    // HospitalListActivity is started afterwards.
                    editor.putString("Hospital", response.toString());
                    editor.apply();
                    startActivity(new Intent(getActivity(), HospitalListActivity.class));
                }
                else{
                    // Reached at 800 rows or more; for example 1200 rows show "we have found 1200
                    // hospitals." with an Ok action that only dismisses the bar.
                    final Snackbar sb = Snackbar.make(clHospitalSearch, "we have found "+response.length()+" hospitals.\n Please filter more.", Snackbar.LENGTH_LONG);
                    sb.setAction("Ok", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sb.dismiss();
                        }
                    });

                    sb.show();
                }
            }

        } catch (JSONException e) {
            // A missing key or a non-object entry throws inside a branch, ending it before its
            // adapter is set; the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Error and failure callbacks leave the form as it is and show no message.
     */
    @Override
    public void getError(String requestCode, String error) {

    }

    @Override
    public void getFailedResponse(String requestCode, String error) {

    }
}
