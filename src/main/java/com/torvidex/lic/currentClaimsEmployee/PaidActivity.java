package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.LoginActivity;
import com.torvidex.lic.activity.MenuActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's paid summary passed in as a JSON object string under the "jsonObject" extra:
 * claim number, patient, claim type, and the claimed, paid and deducted totals.
 * The footer icons leave this screen or log out.
 */
public class PaidActivity extends Activity implements View.OnClickListener {

    JSONObject jsonObject;
    SharedPreferences preferences;
    private ImageView img_menu, img_contact, img_logout;
    TextView CCNNumberTxt, PatientNameTxt, ClaimTypeTxt, ClaimedAmountTxt, PaidAmountTxt, DeductionAmountTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paid);

        initViews();
        setListeners();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void initViews() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);

        CCNNumberTxt = (TextView) findViewById(R.id.CCNNumberTxt);
        PatientNameTxt = (TextView) findViewById(R.id.PatientNameTxt);
        ClaimTypeTxt = (TextView) findViewById(R.id.ClaimTypeTxt);
        ClaimedAmountTxt = (TextView) findViewById(R.id.ClaimedAmountTxt);
        PaidAmountTxt = (TextView) findViewById(R.id.PaidAmountTxt);
        DeductionAmountTxt = (TextView) findViewById(R.id.DeductionAmountTxt);

        String json = getIntent().getStringExtra("jsonObject");
        try {
            jsonObject = new JSONObject(json);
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
     * Each field shows its text, or "N/A" when it is absent, empty or the text "null".
     */
    public void setUpViews() {
        setField(CCNNumberTxt, "CCNNumber");
        setField(PatientNameTxt, "PatientName");
        setField(ClaimTypeTxt, "ClaimType");
        setField(ClaimedAmountTxt, "ClaimedAmount");
        setField(PaidAmountTxt, "PaidAmount");
        setField(DeductionAmountTxt, "DeductionAmount");
    }

    private void setField(TextView view, String key) {
        String value = jsonObject.optString(key);
        if (value.equalsIgnoreCase("null") || value.equalsIgnoreCase("")) {
            view.setText("N/A");
        } else {
            view.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                startActivity(new Intent(PaidActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_contact:
                startActivity(new Intent(PaidActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice")) {
                    editor.remove("DivPolicyInfo");
                }
                editor.commit();

                startActivity(new Intent(PaidActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            default:
                break;
        }
    }
}
