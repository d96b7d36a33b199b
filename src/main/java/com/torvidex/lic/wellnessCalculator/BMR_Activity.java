/*
 * Estimates basal metabolic rate and total daily energy expenditure from height in centimetres,
 * weight in kilograms, age and a gender chosen with radio buttons. The radio listener stores the
 * gender in the static flag boolGender and clears the inputs. The spinner listener stores an
 * activity multiplier in factor. The calculate button parses the fields and calls calcFemale or
 * calcMale to set bmr, then multiplies bmr by factor to get the TDEE. Because boolGender is
 * static, every instance of this screen shares it, and it starts as male.
 */
package com.torvidex.lic.wellnessCalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvidex.lic.R;

public class BMR_Activity extends Activity implements RadioGroup.OnCheckedChangeListener{
    Button calculate;
    Spinner spinner;
    RadioButton genderMale, genderFemale;
    EditText heightCm,weightKgs,age;
    static boolean boolGender = true;
    static int genderChoice = -1;
    /**
     * bmr and factor carry results between callbacks: the spinner writes factor, the calc methods
     * write bmr, and the click handler combines them into tdee.
     */
    double bmr = 0.0, factor, intHeightCm = 0.0, intWeightKgs = 0.0, tdee;
    int intAge = 0;
    RadioGroup mRadioGroup;
    TextView bmrTxt, tvbmr_note, tvbmr_notextra, tdeeTxt;
    Toolbar mToolbar_bmr;
    View Bmrview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bmr_);

        findViewById(R.id.main).requestFocus();
        calculate = (Button) findViewById(R.id.bCalculate);
        spinner = (Spinner) findViewById(R.id.sDActivity);
        genderMale = (RadioButton) findViewById(R.id.rbMale);
        genderFemale = (RadioButton) findViewById(R.id.rbFemale);
        mRadioGroup = (RadioGroup) findViewById(R.id.group1);
        mRadioGroup.setOnCheckedChangeListener(this);
        heightCm = ( EditText )findViewById(R.id.etHeightCm);
        weightKgs = (EditText) findViewById(R.id.etWeightKgs);
        age = (EditText) findViewById(R.id.etAge);
        tvbmr_note = (TextView) findViewById(R.id.tvbmr_note);
        tvbmr_notextra = (TextView) findViewById(R.id.tvbmr_notextra) ;
        // The note comes from a string resource rendered as HTML, so markup inside it is shown as
        // formatting.
        tvbmr_note.setText(Html.fromHtml(getString(R.string.my_text)));

        bmrTxt = (TextView) findViewById(R.id.tvBMRTxt);
        tdeeTxt = (TextView) findViewById(R.id.tvTDEETxt);
        // this is data for our dropdown list
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.activity_levels, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 of activity_levels map to multipliers 1.2, 1.375, 1.55, 1.725
                // and 1.9. Any other position leaves factor unchanged.
                if(position == 0)
                {
                    factor = 1.2;
                }

                else if(position == 1){
                    factor = 1.375;
                }

                else if(position == 2){
                    factor = 1.550;
                }

                else if (position == 3) {
                    factor = 1.725;
                }

                else if (position == 4) {
                    factor = 1.900;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });



        calculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String st_heightCm = heightCm.getText().toString();
                String st_weightKgs = weightKgs.getText().toString();
                String st_age = age.getText().toString();
                double dd_height = 0.5, dd_weight = 0.5;
                // Resetting the age stops an age from an earlier click being reused when parsing
                // fails before it reaches the age field.
                intAge = 0;
                if (boolGender == false) { //it's female

                    // Fields are parsed in the order height, weight, age, and the first failure
                    // skips the rest. Values that are not reached stay at 0.5, 0.5 and 0.
                    try
                    {
                        dd_height = Double.parseDouble(st_heightCm);
                        dd_weight = Double.parseDouble(st_weightKgs);
                        intAge = Integer.parseInt(st_age);
                    }
                    catch (NumberFormatException nfe)
                    {
                        System.out.println("Could not parse " + nfe);
                    }

                    // The empty-field test runs after parsing, so an empty field has already
                    // raised a caught NumberFormatException. Here the result views are hidden
                    // instead of showing a value.
                    if (weightKgs.getText().toString().equalsIgnoreCase("") || heightCm.getText().toString().equalsIgnoreCase("") || age.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(BMR_Activity.this, "Empty Fields are not allowed", Toast.LENGTH_SHORT).show();
                        bmrTxt.setVisibility(View.GONE);
                        tvbmr_note.setVisibility(View.GONE);
                        tvbmr_notextra.setVisibility(View.GONE);
                    } else {
                        calcFemale(dd_height,dd_weight,intAge);
                        bmrTxt.setVisibility(View.VISIBLE);
                        tvbmr_note.setVisibility(View.VISIBLE);
                        tvbmr_notextra.setVisibility(View.VISIBLE);
                        bmrTxt.setText("Your BMR is "+bmr);
                    }

                }

                else if (boolGender == true) { //it's male
                    // This branch parses and checks the fields the same way as the female branch,
                    // differing only in calling calcMale.
                    try
                    {
                        dd_height = Double.parseDouble(st_heightCm);
                        dd_weight = Double.parseDouble(st_weightKgs);
                        intAge = Integer.parseInt(st_age);
                    }
                    catch (NumberFormatException nfe)
                    {
                        System.out.println("Could not parse " + nfe);
                    }

                    if (weightKgs.getText().toString().equalsIgnoreCase("") || heightCm.getText().toString().equalsIgnoreCase("") || age.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(BMR_Activity.this, "Empty Fields are not allowed", Toast.LENGTH_SHORT).show();
                        bmrTxt.setVisibility(View.GONE);
                        tvbmr_note.setVisibility(View.GONE);
                        tvbmr_notextra.setVisibility(View.GONE);
                    } else {
                        calcMale(dd_height,dd_weight,intAge);
                        bmrTxt.setVisibility(View.VISIBLE);
                        tvbmr_note.setVisibility(View.VISIBLE);
                        tvbmr_notextra.setVisibility(View.VISIBLE);
                        bmrTxt.setText("Your BMR is "+bmr);
                    }

                }

                else{
                    bmr = -1;
                    bmrTxt.setText("error " + bmr);
                }

                // TDEE is bmr times the activity multiplier, rounded to two decimals. For example,
                // 1696.0 × 1.55 = 2628.8.
                tdee = (bmr*factor);
                tdee = Math.round(tdee*100) / 100.0;
                // hide the soft keyboard once the result is shown
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
                tdeeTxt.setText("Your TDEE is " + tdee);

            }

        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        // Switching gender hides the BMR text and its notes and empties all three inputs. This
        // keeps a value computed with one formula from staying on screen under the other
        // selection.
        switch(checkedId)
        { case R.id.rbMale:
            boolGender = true; // if checked male is true
            bmrTxt.setVisibility(View.GONE);
            tvbmr_note.setVisibility(View.GONE);
            tvbmr_notextra.setVisibility(View.GONE);
            heightCm.setText("");
            weightKgs.setText("");
            age.setText("");
            break;
            case R.id.rbFemale:
                boolGender = false; //it's female
                bmrTxt.setVisibility(View.GONE);
                tvbmr_note.setVisibility(View.GONE);
                tvbmr_notextra.setVisibility(View.GONE);
                heightCm.setText("");
                weightKgs.setText("");
                age.setText("");
                break;
        }
    }


    /**
     * The result is written into the bmr field instead of being returned, and the click handler
     * reads bmr afterwards.
     */
    public void calcFemale(double dd_height,double dd_weight,int intAge ){
        intHeightCm = dd_height;
        // For example, 60 kg, 165 cm and age 30 give 655 + 576 + 297 − 141 = 1387.0.
        bmr = 655 + (9.6 * dd_weight) + (1.8 * intHeightCm) - (4.7 * intAge);
        bmr = Math.round(bmr*100) / 100.0;
    }

    /**
     * Like calcFemale, this sets the bmr field, rounded to two decimals, instead of returning a
     * value.
     */
    public void calcMale(double dd_height,double dd_weight,int intAge ){
        intHeightCm = dd_height;
        // For example, 70 kg, 175 cm and age 30 give 66 + 959 + 875 − 204 = 1696.0.
        bmr = 66 + (13.7 * dd_weight) + (5 * intHeightCm) - (6.8 * intAge);
        bmr = Math.round(bmr*100) / 100.0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button finishes this screen; every other item goes to the default handling.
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
