/*
 * Hosts the hospital list screen inside a footer bar of menu, contact and logout icons. onCreate
 * inflates the layout and calls initialization to look up views and the default shared
 * preferences, then wires the clicks. It hides the action bar, places a new HospitalListFragment
 * into frame_container, and shows the footer only for a logged-in user. initialization must run
 * before setListeners and isLoggedIn, because both read the fields it fills. The menu and contact
 * icons open another screen and finish this one. Logout clears the login flag and restarts at the
 * dashboard in a fresh task.
 */
package com.torvidex.lic.network_hospital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.ContactUs;
import com.torvidex.lic.activity.DashBoardActivity;
import com.torvidex.lic.activity.MenuActivity;

public class NetworkHospitalContainerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_menu, img_contact, img_logout;
    private SharedPreferences preferences;
    private RelativeLayout rel_menuFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_hospital_container);
        initialization();
        setListeners();
        // hide action bar
        getSupportActionBar().hide();

        HospitalListFragment hospitalListFragment = new HospitalListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, hospitalListFragment);
        // Commit the transaction
        fragmentTransaction.commit();

        // Runs after the fragment commit, so the footer state depends only on the stored flag and
        // not on the fragment.
        isLoggedIn();
    }

    private void isLoggedIn() {
        // A missing "LoggedIn" key reads as false, so the footer stays hidden until a login has
        // stored true.
        if (preferences.getBoolean("LoggedIn", false)) {
            rel_menuFooter.setVisibility(View.VISIBLE);
        } else {
            rel_menuFooter.setVisibility(View.GONE);
        }

    }

    private void initialization() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
    }

    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                // With CLEAR_TOP, if MenuActivity is already in the back stack, the activities
                // above it are removed instead of a second copy being stacked.
                Intent intent_menu = new Intent(NetworkHospitalContainerActivity.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_menu);
                finish();
                break;
            case R.id.img_contact:
                Intent intent_contact = new Intent(NetworkHospitalContainerActivity.this, ContactUs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_contact);
                finish();
                break;
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // A missing "LoginType" reads as "", which never matches, so only a
                // DivisionalOffice login also drops its stored policy info.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                // commit writes synchronously, so the dashboard started next already reads
                // LoggedIn as false.
                editor.commit();
                Intent intent_logout = new Intent(NetworkHospitalContainerActivity.this, DashBoardActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return
                // to screens opened while logged in.
                intent_logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_logout);
                finish();
                break;
        }
    }
}
