/*
 * Reads a weight in kilograms and shows the daily water figure in rows that stay hidden until the
 * first calculation. Each click reads the field again, so the shown value always follows the
 * latest input.
 */
package com.torvidex.lic.wellnessCalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;

/**
 * Daily water intake from body weight: 0.033 litres a kilogram, to two decimals (70 kg gives
 * 2.31 litres).
 */
public class WaterIntakeActivity extends Activity {
    Button calculate;
    TextView waterTxt, tv_water_is;
    LinearLayout ll1;
    EditText weightKgs;
    /**
     * Holds the last result; only the click handler writes it.
     */
    double waterLitres = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_water_intake);

        // Focus starts on the outer layout instead of the weight field.
        findViewById(R.id.main).requestFocus();
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        calculate = (Button) findViewById(R.id.bCalculate);
        tv_water_is = (TextView) findViewById(R.id.tv_water_is);
        weightKgs = (EditText) findViewById(R.id.etWeightKgs);
        waterTxt = (TextView) findViewById(R.id.tvWaterText);

        calculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty field is refused. Any other text goes on to parsing.
                if (weightKgs.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(WaterIntakeActivity.this, "Empty Fields are not allowed", Toast.LENGTH_SHORT).show();
                } else {
                    tv_water_is.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.VISIBLE);
                    // Text that is not a number leaves the weight at 0 after the catch, so the
                    // screen shows "0.0 litres a day".
                    double dd_weight = 0.0;
                    try {
                        dd_weight = Double.parseDouble(weightKgs.getText().toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }
                    // Rounds to two decimals through hundredths. For 62 kg: 62 × 0.033 = 2.046, ×
                    // 100 = 204.6, rounded to 205, then / 100.0 gives 2.05.
                    waterLitres = Math.round(dd_weight * 0.033 * 100) / 100.0;
                    waterTxt.setText(waterLitres + " litres a day");
                    // Hides the soft keyboard once the result is shown, so it does not cover the
                    // new rows.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(weightKgs.getWindowToken(), 0);
                }
            }
        });
    }
}
