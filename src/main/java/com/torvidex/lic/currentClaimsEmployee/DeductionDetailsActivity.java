package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.adapters.DeductionDetailsAdapter;
import com.torvidex.lic.utils.DeductionDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's deductions passed in as a JSON array string under the "jsonObject" extra.
 * The footer icons leave this screen or log out.
 */
public class DeductionDetailsActivity extends Activity implements View.OnClickListener {

    JSONArray jsonObject;
    SharedPreferences preferences;
    private ImageView img_menu, img_contact, img_logout;
    ListView dataListView;
    public List<DeductionDetails> dataList;
    DeductionDetails deduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deduction_details);

        initViews();
        setListeners();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void initViews() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);

        dataListView = (ListView) findViewById(R.id.listdata);

        String json = getIntent().getStringExtra("jsonObject");
        try {
            jsonObject = new JSONArray(json);
            setUpViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    /**
     * Builds one DeductionDetails per array element; an absent key shows blank.
     */
    public void setUpViews() {
        dataList = new ArrayList<DeductionDetails>();
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject object = jsonObject.getJSONObject(i);
                deduction = new DeductionDetails();
                deduction.setBillNoTxt(object.optString("BillNo"));
                deduction.setBillDateTxt(object.optString("BillDate"));
                deduction.setAmountTxt(object.optString("Amount"));
                deduction.setRemarksTxt(object.optString("Remarks"));

                dataList.add(deduction);
            }

            DeductionDetailsAdapter adapter = new DeductionDetailsAdapter(this, R.id.recordTxt, dataList);
            dataListView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                startActivity(new Intent(DeductionDetailsActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_contact:
                startActivity(new Intent(DeductionDetailsActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice")) {
                    editor.remove("DivPolicyInfo");
                }
                editor.commit();

                startActivity(new Intent(DeductionDetailsActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            default:
                break;
        }
    }
}
