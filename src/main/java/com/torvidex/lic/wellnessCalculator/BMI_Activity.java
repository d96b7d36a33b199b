/*
 * Computes body mass index from a weight in kilograms and a height in centimetres when the
 * calculate button is pressed. onCreate binds the views and installs one click listener. The
 * listener rejects empty fields, parses both values, converts the height to metres and rounds the
 * index to two decimals. It then shows the index and hides the soft keyboard. The result views ll1
 * and tv_bmi_is are made visible on each non-empty submission.
 */
package com.torvidex.lic.wellnessCalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;

public class BMI_Activity extends Activity {
    Button calculate;
    TextView amBmi,bmiTxt, tv_bmi_is;
    LinearLayout ll1;
    ImageView bmiChart;
    EditText weightKgs,heightCm;
    double bmiAm = 0.0, weightKg = 0.0, heightMetres = 0.0;
    String myBmiAm;
    Toolbar mToolbar_bmi;
    View footer_loginActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bmi_);

        // Focus moves to the root view at start-up, so neither input field starts focused.
        findViewById(R.id.main).requestFocus();
        ll1 = (LinearLayout)findViewById(R.id.ll1);
        calculate = (Button) findViewById(R.id.bCalculate);
        tv_bmi_is = (TextView)findViewById(R.id.tv_bmi_is);
        weightKgs = (EditText) findViewById(R.id.etWeightKgs);
        heightCm = ( EditText )findViewById(R.id.etHeightCm);
        bmiTxt = ( TextView ) findViewById(R.id.tvBmiText);

        calculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; text that is present but not numeric passes
                // this check and reaches the parse below.
                if(weightKgs.getText().toString().equalsIgnoreCase("") || heightCm.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(BMI_Activity.this, "Empty Fields are not allowed",Toast.LENGTH_SHORT).show();
                }else {
                    tv_bmi_is.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.VISIBLE);
                    String st_heightCm = heightCm.getText().toString();
                    String st_weightKgs = weightKgs.getText().toString();
                    // If parsing throws, a value not yet parsed keeps 0.5. Height is parsed first,
                    // so a bad height leaves both values at 0.5, while a bad weight leaves only
                    // the weight at 0.5.
                    double dd_height = 0.5, dd_weight = 0.5;
                    try {
                        dd_height = Double.parseDouble(st_heightCm);
                        dd_weight = Double.parseDouble(st_weightKgs);
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }



                    // Height is entered in centimetres, and dividing by 100 gives metres: 175
                    // becomes 1.75.
                    heightMetres = dd_height / 100;
                    weightKg = dd_weight;


                    // Multiplying by 100 before Math.round and dividing by 100.0 after keeps two
                    // decimals. For example, 70 kg at 1.75 m gives 7000 / 3.0625 = 2285.71, which
                    // rounds to 2286 and is shown as 22.86.
                    bmiAm = Math.round((weightKg * 100) / (heightMetres * heightMetres)) / 100.0;

                    bmiTxt.setText("" + bmiAm);
                    // hide the soft keyboard once the result is shown
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(weightKgs.getWindowToken(), 0);


                    if (bmiAm <= 18.50){
                        //underweight
                    }
                    if (bmiAm >= 18.51 && bmiAm <= 24.99){
                        //normal-weight
                    }
                    if (bmiAm >= 25.00 && bmiAm <= 29.99){
                        //overweight
                    }
                    if (bmiAm >= 30.0 && bmiAm <= 34.99){
                        //obese-1
                    }
                    if (bmiAm >= 35.0 && bmiAm <= 39.99){
                        //obese-2
                    }
                    if (bmiAm >= 40.0){
                        //obese-3
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button closes this screen; every other item goes to the default handling.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
