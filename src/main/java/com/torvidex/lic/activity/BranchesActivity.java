/*
 * Shows the branch offices in a list. onCreate binds an empty list to BranchAdapter and, if
 * Internet.isAvailable reports a connection, starts WebServiceAsync with this activity as its
 * ResponseCallBack. getResponse rebuilds the list from the returned JSON array and refreshes the
 * adapter, while getError and getFailedResponse show the message they are given in a toast. The
 * footer icons open the menu or contact screen, or log out by clearing the login flag in the
 * default shared preferences and restarting at the dashboard.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvidex.lic.R;
import com.torvidex.lic.adapters.BranchAdapter;
import com.torvidex.lic.globals.Constants;
import com.torvidex.lic.network_hospital.ResponseCallBack;
import com.torvidex.lic.network_hospital.WebServiceAsync;
import com.torvidex.lic.utils.BranchesModel;
import com.torvidex.lic.utils.Internet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the branch offices fetched from LIC_GetBranch when the screen opens.
 */
public class BranchesActivity extends Activity implements View.OnClickListener, ResponseCallBack {

    private RecyclerView rvBranches;
    /**
     * Filled in place by getResponse; this same object is handed to BranchAdapter in onCreate, so
     * changes show once notifyDataSetChanged is called.
     */
    private ArrayList<BranchesModel> branchesList = new ArrayList<>();
    private ImageView img_menu, img_contact, img_logout;
    /**
     * The default shared preferences, read and written only by the logout branch of onClick.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_branches);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        rvBranches = (RecyclerView) findViewById(R.id.rvBranches);
        rvBranches.setLayoutManager(new LinearLayoutManager(this));
        rvBranches.setAdapter(new BranchAdapter(this, branchesList));

        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);

        // Without a connection no request is made, the list stays empty and only a short toast is
        // shown.
        if (Internet.isAvailable(this)) {
            new WebServiceAsync(this, this, Constants.LIC_GET_BRANCHES, false, null).execute();
        } else {
            Toast.makeText(this, R.string.No_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                // CLEAR_TOP reuses a MenuActivity already in the back stack and removes what sits
                // above it; finish drops this screen as well.
                startActivity(new Intent(this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.img_contact:
                startActivity(new Intent(this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // DivPolicyInfo is dropped only for a DivisionalOffice login, compared ignoring
                // case; a missing LoginType reads as "" and keeps it.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                // commit writes synchronously, so the logged-out flag is stored before the
                // dashboard starts.
                editor.commit();
                Intent intent_logout = new Intent(this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from the dashboard cannot
                // return to logged-in screens.
                intent_logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_logout);
                finish();
                break;
        }
    }

    @Override
    public void getResponse(JSONArray jsonArray, String method) {
        try {
            // Clearing first makes a repeated response replace the rows instead of adding to them.
            branchesList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                BranchesModel branch = new BranchesModel();
                // getString throws on a missing key, which ends the loop: if the third object
                // lacks District, the first two branches stay and the rest are skipped.
                branch.setOfficeID(object.getString("OfficeID"));
                branch.setOfficeType(object.getString("OfficeType"));
                branch.setOfficeName(object.getString("OfficeName"));
                branch.setContactPerson(object.getString("ContactPerson"));
                branch.setOfficeAddress(object.getString("OfficeAddress"));
                branch.setCityName(object.getString("CityName"));
                branch.setDistrict(object.getString("District"));
                branch.setState(object.getString("State"));
                branch.setContactMobile(object.getString("ContactMobile"));
                branch.setContactEmail(object.getString("contactEmail"));
                branch.setLatitude(object.getString("Latitude"));
                branch.setLongitude(object.getString("Longitude"));
                branchesList.add(branch);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the adapter is refreshed even when parsing stopped part way, showing
        // whatever rows were added.
        rvBranches.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void getError(String method, String failedResponse) {
        // Both failure callbacks show the message they receive, for longer than the no-connection
        // toast.
        Toast.makeText(this, failedResponse, Toast.LENGTH_LONG).show();
    }

    @Override
    public void getFailedResponse(String method, String failedResponse) {
        Toast.makeText(this, failedResponse, Toast.LENGTH_LONG).show();
    }
}
