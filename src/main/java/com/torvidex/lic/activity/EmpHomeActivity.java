/*
 * Shows the logged-in person's profile on a title-less screen. It reads the login response, stored
 * as a JSON array string under "LoginResponse" in default shared preferences, and fills name,
 * email, phone, age and address from its first element. onCreate binds the views and attaches the
 * footer click handler. It obtains the preferences before parsing, because setUpViews reads prefs.
 * The footer icons leave this screen for contact or menu, or, after clearing the "LoggedIn" flag,
 * for the dashboard.
 */
package com.torvidex.lic.activity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three footer images, so onClick dispatches on view id.
 */
public class EmpHomeActivity extends Activity implements View.OnClickListener {

    private TextView nameText, emailText, mobileText, addressText, ageText, panText;
    private ImageView img_menu, img_contact, img_logout;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_emp_home);
        initViews();
        setListeners();
        // Must be assigned before setUpViews, which reads the stored response through this field.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        setUpViews();
    }

    //Initialize all Views.
    public void initViews() {
        nameText = (TextView) findViewById(R.id.nameText);
        emailText = (TextView) findViewById(R.id.emailText);
        mobileText = (TextView) findViewById(R.id.mobileText);
        addressText = (TextView) findViewById(R.id.addressText);
        ageText = (TextView) findViewById(R.id.ageText);
        panText = (TextView) findViewById(R.id.panText);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);

    }

    //Set Listeners to the views.
    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    //parse data from the stored login response..
    public void setUpViews() {
        // A missing key gives an empty string, which JSONArray rejects with a JSONException; the
        // catch then leaves every text view as the layout set it.
        String response = prefs.getString("LoginResponse", "");
        JSONArray jsonArray = null;
        JSONObject object = null;
        try {
            jsonArray = new JSONArray(response.toString());
            // Only the first record is displayed; an empty array throws here and the same catch
            // applies.
            object = jsonArray.getJSONObject(0);
            // getString turns a JSON null into the text "null", so both that and an empty value
            // show "N/A". A missing key throws and skips every field after it.
            if (object.getString("Name_of_insured_person").equalsIgnoreCase("null") || object.getString("Name_of_insured_person").equalsIgnoreCase("")) {
                nameText.setText("N/A");
            } else {
                nameText.setText(object.getString("Name_of_insured_person"));
            }
            if (object.getString("ip_email").equalsIgnoreCase("null") || object.getString("ip_email").equalsIgnoreCase("")) {
                emailText.setText("N/A");
            } else {
                emailText.setText(object.getString("ip_email"));
            }
            if (object.getString("ip_phone").equalsIgnoreCase("null") || object.getString("ip_phone").equalsIgnoreCase("")) {
                mobileText.setText("N/A");
            } else {
                mobileText.setText(object.getString("ip_phone"));
            }

            if (object.getString("ip_Age").equalsIgnoreCase("null") || object.getString("ip_Age").equalsIgnoreCase("")) {
                ageText.setText("N/A");
            } else {
                ageText.setText(object.getString("ip_Age"));
            }
            if (object.getString("IP_Add").equalsIgnoreCase("null") || object.getString("IP_Add").equalsIgnoreCase("")) {
                addressText.setText("N/A");
            } else {
                addressText.setText(object.getString("IP_Add"));
            }
            // PAN is never read from the response; it always shows "N/A".
            panText.setText("N/A");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact:
                Intent i = new Intent(EmpHomeActivity.this, ContactUs.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.img_logout:
                // commit writes synchronously, so the cleared flag is saved before the next screen
                // starts.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("LoggedIn", false);
                editor.commit();
                Intent i1 = new Intent(EmpHomeActivity.this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the dashboard
                // cannot return to this profile.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i1);
                finish();
                break;
            case R.id.img_menu:
                Intent in = new Intent(EmpHomeActivity.this, MenuActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }
}
