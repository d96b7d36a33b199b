package com.torvidex.lic.wellnessCalculator;

import android.app.Activity;
import android.os.Bundle;

// SKELETON: to be written.
public class WaterIntakeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
