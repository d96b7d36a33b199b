/*
 * Offers the entry points available without logging in. Each button starts its screen with a plain
 * intent and no extras, and this screen stays in the back stack underneath. initViews must run
 * before setListeners, because setListeners uses the button fields that initViews looks up.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torvidex.lic.R;
import com.torvidex.lic.divisional.DivClaimActivity;
import com.torvidex.lic.divisional.DivClaimIntimationActivity;
import com.torvidex.lic.network_hospital.NetworkHospitalContainerActivity;

/**
 * Home screen for a logged-out user, shown after the splash and after a logout. The claim screens
 * it opens read the "LoggedIn" preference themselves and run in their logged-out mode.
 */
public class DashBoardActivity extends Activity implements View.OnClickListener {

    private Button btn_login, btn_claimIntimation, btn_claimStatus, btn_networkHospital,
            btn_help, btn_contactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dash_board);
        initViews();
        // Called first, this would find the button fields still null and the listener calls would
        // throw.
        setListeners();
    }

    /**
     * Each of the six ids must exist in activity_dash_board, or the matching field stays null and
     * setListeners throws.
     */
    public void initViews() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_claimIntimation = (Button) findViewById(R.id.btn_claimIntimation);
        btn_claimStatus = (Button) findViewById(R.id.btn_claimStatus);
        btn_networkHospital = (Button) findViewById(R.id.btn_networkHospital);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_contactUs = (Button) findViewById(R.id.btn_contactUs);
    }

    public void setListeners() {
        btn_login.setOnClickListener(this);
        btn_claimIntimation.setOnClickListener(this);
        btn_claimStatus.setOnClickListener(this);
        btn_networkHospital.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        btn_contactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                // This screen is not finished here, so Back from the login screen returns to the
                // dashboard.
                startActivity(new Intent(DashBoardActivity.this, LoginActivity.class));
                break;
            case R.id.btn_claimIntimation:
                startActivity(new Intent(DashBoardActivity.this, DivClaimIntimationActivity.class));
                break;
            case R.id.btn_claimStatus:
                startActivity(new Intent(DashBoardActivity.this, DivClaimActivity.class));
                break;
            case R.id.btn_networkHospital:
                startActivity(new Intent(DashBoardActivity.this, NetworkHospitalContainerActivity.class));
                break;
            case R.id.btn_help:
                startActivity(new Intent(DashBoardActivity.this, HelpActivity.class));
                break;
            case R.id.btn_contactUs:
                startActivity(new Intent(DashBoardActivity.this, ContactUs.class));
                break;
            default:
                break;
        }
    }
}
