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
import com.torvidex.lic.adapters.PaymentDetailsAdapter;
import com.torvidex.lic.utils.Payment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the claim's payments passed in as a JSON array string under the "jsonObject" extra.
 * The footer icons leave this screen or log out.
 */
public class PaymentDetailsActivity extends Activity implements View.OnClickListener {

    JSONArray jsonObject;
    SharedPreferences preferences;
    private ImageView img_menu, img_contact, img_logout;
    ListView dataListView;
    public List<Payment> dataList;
    Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_details);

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
     * Builds one Payment per array element; an absent key shows blank.
     */
    public void setUpViews() {
        dataList = new ArrayList<Payment>();
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject object = jsonObject.getJSONObject(i);
                payment = new Payment();
                payment.setPaidAmount(object.optString("PaidAmount"));
                payment.setECSTranNo(object.optString("ECSTranNo"));
                payment.setECSTranDate(object.optString("ECSTranDate"));
                payment.setInfavourof(object.optString("Infavourof"));

                dataList.add(payment);
            }

            PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(this, R.id.recordTxt, dataList);
            dataListView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                startActivity(new Intent(PaymentDetailsActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_contact:
                startActivity(new Intent(PaymentDetailsActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice")) {
                    editor.remove("DivPolicyInfo");
                }
                editor.commit();

                startActivity(new Intent(PaymentDetailsActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;

            default:
                break;
        }
    }
}
