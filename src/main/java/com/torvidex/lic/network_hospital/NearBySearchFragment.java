/*
 * Finds hospitals around the device's current position within a radius chosen on a seek bar.
 * onResume builds the GPSTracker and looks up the views. When the fragment's menu becomes visible,
 * setMenuVisibility checks location access, starts a background address lookup that shows the
 * current city and area, and attaches the search click. The search sends latitude, longitude and
 * radius in kilometres to the LIC_GetCurrentLocationWiseHospital service. It then stores the JSON
 * reply under "Hospital" in the default preferences and opens HospitalListActivity.
 */
package com.torvidex.lic.network_hospital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class NearBySearchFragment extends Fragment {
    private View nearBySearchView;
    private TextView tvHospitalSerach, tv_distance_Covered,
            tvCurrentArea, tvCurrentCity, tvPermissions;
    private SeekBar seekBar;
    /**
     * Radius in km, kept in a static field; initialise overwrites the 2 with the seek bar's
     * starting value of 1.
     */
    public static int progress_value = 2;
    private GPSTracker mGps;
    /**
     * Coordinates sent with the search; 0.0 for both is treated as having no fix.
     */
    double Latitute = 0.0;
    double Longitude = 0.0;
    double distance = 0.0;
    private double latitude, longitude;
    private CoordinatorLayout clNearBySearch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /** Address lookups made since the tab was last chosen. */
    private int addressLookups;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Relies on initialise having run in onResume, since both calls use mGps and the looked-up
        // views.
        if (menuVisible){
            checkForGps();
            setClickListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nearBySearchView = inflater.inflate(R.layout.fragment_near_by_search, container, false);
        return nearBySearchView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initialise();
    }


    private void setClickListener() {
        tvHospitalSerach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetCurrentLocationWiseHospital();
            }
        });
    }




    private void GetCurrentLocationWiseHospital() {

            // A tap does nothing, and shows no message, unless the tracker's locationChanged flag
            // is set.
            if (mGps.locationChanged){
                Latitute = mGps.getLatitude();
                Longitude = mGps.getLongitude();


                // A reading of exactly 0.0, 0.0 is taken to mean GPS gave no position.
                if (Latitute == 0.0 && Longitude == 0.0) {
                    Toast.makeText(getActivity(), "Please check GPS is enabled", Toast.LENGTH_LONG).show();
                } else {

                    List<BasicNameValuePair> nameValuePair = new ArrayList<>();
                    // Values go as decimal strings; for example latitude 12.9716 becomes "12.9716"
                    // and a radius of 3 becomes "3".
                    nameValuePair.add(new BasicNameValuePair("Latitute", Latitute + ""));
                    nameValuePair.add(new BasicNameValuePair("Longitude", Longitude + ""));
                    nameValuePair.add(new BasicNameValuePair("Distance", progress_value + ""));


                    new WebServiceAsync(getActivity(), new ResponseCallBack() {
                        @Override
                        public void getResponse(JSONArray response, String requestCode) {
                            Log.d("araay ===  ", "" + response.toString().getBytes().length);

                            // Unlike the form search there is no row limit here; any reply is
                            // stored under "Hospital" and the list opens.
                            editor.putString("Hospital", response.toString());
                            editor.apply();
                            Intent intent= new Intent(getActivity(), HospitalListActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void getError(String requestCode, String error) {

                        }

                        @Override
                        public void getFailedResponse(String requestCode, String error) {

                        }
                    }, "LIC_GetCurrentLocationWiseHospital", true, nameValuePair).execute();
                }
            }

    }

    private void initialise() {
        // A new tracker is made on every resume, and the radius is reset below at the same time.
        mGps = new GPSTracker(getActivity());
        tvPermissions = (TextView) nearBySearchView.findViewById(R.id.tvPermissions);
        tvCurrentArea = (TextView) nearBySearchView.findViewById(R.id.tvCurrentArea);
        tvCurrentCity = (TextView) nearBySearchView.findViewById(R.id.tvCurrentCity);
        tv_distance_Covered = (TextView) nearBySearchView.findViewById(R.id.tv_distance_Covered);
        tvHospitalSerach = (TextView) nearBySearchView.findViewById(R.id.tvHospitalSerach);
        seekBar = (SeekBar) nearBySearchView.findViewById(R.id.sbNearBy);
        // Each resume restarts the radius at 1 km, overriding any earlier choice.
        seekBar.setProgress(1);
        clNearBySearch = (CoordinatorLayout) nearBySearchView.findViewById(R.id.clNearBySearch);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        progress_value = seekBar.getProgress();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // The label follows the bar while dragging, including values outside 1 to 10,
                // which the release handler then corrects.
                progress = progresValue;
                progress_value = progress;
                progress_value = seekBar.getProgress();
                tv_distance_Covered.setText(progress_value + " Km Covered");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Search radius is kept between 1 and 10 km
                progress_value = seekBar.getProgress();
                // For example, a bar released at 0 jumps to 1 with a toast, and one released at 12
                // jumps to 10; anything from 1 to 10 is kept as it is.
                if (progress_value == 0) {
                    seekBar.setProgress(1);
                    progress_value = 1;
                    Toast.makeText(getActivity(), "Minimum value should be 1 Km", Toast.LENGTH_SHORT).show();
                } else if (progress_value > 10) {
                    seekBar.setProgress(10);
                    progress_value = 10;
                    Toast.makeText(getActivity(), "Maximum value should be 10 Km", Toast.LENGTH_SHORT).show();
                }
                tv_distance_Covered.setText(progress_value + " Km Covered");
            }
        });
        latitude = mGps.getLatitude();
        longitude = mGps.getLongitude();
    }

    private void checkForGps() {
        if (mGps.canGetLocation) {
            // The retry count restarts each time the tab is shown, so every visit allows three
            // lookups.
            addressLookups = 0;
            new getCurrentLocationRequest().execute();
            tvPermissions.setVisibility(View.GONE);
        } else {
            // Without location access the settings prompt is shown and tvPermissions is made
            // visible instead of looking up an address.
            mGps.showSettingsAlert();
            tvPermissions.setVisibility(View.VISIBLE);
        }
    }



    private class getCurrentLocationRequest extends AsyncTask<Void, Void, List<Address>> {
        /**
         * Created along with the task, so each retry makes its own dialog.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.setMessage("Fetching Location Details...");
            progressDialog.show();
        }

        @Override
        protected List<Address> doInBackground(Void... params) {
            // Geocoding runs off the main thread, with the coordinates read from the tracker at
            // the moment the task runs.
            return mGps.getCurrentAdress(getActivity(), mGps.getLatitude(), mGps.getLongitude());
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            progressDialog.dismiss();
            try {
                // An empty list triggers a retry: the first and second empty replies raise
                // addressLookups to 1 and 2 and start a new task, and the third raises it to 3 and
                // shows the toast. A null list throws on size() and ends in the catch.
                if (addresses.size() > 0) {
                    int index = addresses.get(0).getMaxAddressLineIndex();
                    // Each address line overwrites tvCurrentCity, so the line at
                    // getMaxAddressLineIndex is the one left showing.
                    for (int i = 0; i <= index; i++) {
                        String CurrentCity = addresses.get(0).getAddressLine(i);
                        tvCurrentCity.setText(CurrentCity);
                        tvCurrentArea.setText(addresses.get(0).getSubLocality());
                    }
                } else if (++addressLookups < 3) {
                    // No address yet, try again, three lookups at most
                    new getCurrentLocationRequest().execute();
                } else {
                    // Still none: the same toast as a failed lookup. Choosing the tab again
                    // looks it up again.
                    Toast.makeText(getActivity(), "currentAdress", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Exceptions while reading the address, such as a null list, show the same toast
                // as three empty lookups.
                Toast.makeText(getActivity(), "currentAdress", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
