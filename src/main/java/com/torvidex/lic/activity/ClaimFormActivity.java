package com.torvidex.lic.activity;

import android.app.Activity;
import android.os.Bundle;

// SKELETON: to be written.
public class ClaimFormActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
