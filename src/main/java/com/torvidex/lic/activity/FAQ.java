/*
 * Lists five fixed FAQ questions and opens FAQDetails for the tapped one, passing both its index
 * and its text; FAQDetails picks the answer by that index. The footer bar with menu, contact and
 * logout icons is shown only when the "LoggedIn" preference is true. onCreate must run
 * initialiseComponents before isLoggedIn, since the preferences field is assigned there. Logout
 * clears the login flag and drops the divisional-office policy data when that was the login type.
 * It then restarts at the login screen with an empty back stack.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvidex.lic.R;

import java.util.ArrayList;

/**
 * Handles both list taps and footer clicks, the latter dispatched by view id in onClick.
 */
public class FAQ extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView faq_listView;
    ArrayList<String> ArrList;
    SharedPreferences preferences;
    private ImageView img_menu, img_contact, img_logout;
    private RelativeLayout rel_menuFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faq);
        initialiseComponents();
        setListeners();
        isLoggedIn();
    }

    private void isLoggedIn() {
        // Defaults to false, so with no stored flag the footer stays hidden.
        if (preferences.getBoolean("LoggedIn", false)) {
            rel_menuFooter.setVisibility(View.VISIBLE);
        } else {
            rel_menuFooter.setVisibility(View.GONE);
        }
    }

    private void initialiseComponents() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);

        faq_listView = (ListView) findViewById(R.id.faq_listView);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);

        // The number in each text is its index plus one, and FAQDetails maps that index to an
        // answer string. Adding or reordering entries therefore needs matching cases there.
        ArrList = new ArrayList<String>();
        ArrList.add("1. How to obtain cashless facility");
        ArrList.add("2. Incase of planned hospitalisation (to a Network Hospital)");
        ArrList.add("3. What to do in an emergency?");
        ArrList.add("4. Procedure for Reimbursement cases");
        ArrList.add("5. How does one get Reimbursement for pre and post hospitalization expenses under this scheme?");
        faq_listView.setAdapter(new ArrayAdapter(this, R.layout.faq_item, ArrList));
        faq_listView.setOnItemClickListener(this);
        // Assigned last here, but still before isLoggedIn reads it in onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

    }

    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All five cases do the same thing, and this five-item list yields only positions 0 to 4.
        // Example: tapping the third row sends position 2 and the question "3. What to do in an
        // emergency?".
        switch (position) {
            case 0:
                Intent intent1 = new Intent(FAQ.this, FAQDetails.class);
                intent1.putExtra("position", position);
                intent1.putExtra("question", ArrList.get(position));
                startActivity(intent1);
                break;
            case 1:
                Intent intent2 = new Intent(FAQ.this, FAQDetails.class);
                intent2.putExtra("position", position);
                intent2.putExtra("question", ArrList.get(position));
                startActivity(intent2);
                break;
            case 2:
                Intent intent3 = new Intent(FAQ.this, FAQDetails.class);
                intent3.putExtra("position", position);
                intent3.putExtra("question", ArrList.get(position));
                startActivity(intent3);
                break;
            case 3:
                Intent intent4 = new Intent(FAQ.this, FAQDetails.class);
                intent4.putExtra("position", position);
                intent4.putExtra("question", ArrList.get(position));
                startActivity(intent4);
                break;
            case 4:
                Intent intent5 = new Intent(FAQ.this, FAQDetails.class);
                intent5.putExtra("position", position);
                intent5.putExtra("question", ArrList.get(position));
                startActivity(intent5);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact:
                Intent i = new Intent(FAQ.this, ContactUs.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // DivPolicyInfo is removed only for the "DivisionalOffice" login type, compared
                // ignoring case; other types keep it.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                // Synchronous commit, so the changes are written before LoginActivity starts.
                editor.commit();
                Intent intent = new Intent(FAQ.this, LoginActivity.class);
                // Clears the whole task, so Back from the login screen does not return to the FAQ.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.img_menu:
                Intent in = new Intent(FAQ.this, MenuActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
        }
    }
}
