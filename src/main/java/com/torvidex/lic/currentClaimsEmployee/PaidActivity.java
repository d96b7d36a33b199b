package com.torvidex.lic.currentClaimsEmployee;

import android.app.Activity;
import android.os.Bundle;

// SKELETON: to be written.
public class PaidActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
