/*
 * Shows a menu of three tiles, each opening one wellness calculator: BMI_Activity,
 * WaterIntakeActivity or BMR_Activity. onCreate sets the layout before initialiseComponents looks
 * up the tiles, because findViewById can only find views once the content view is in place. Both
 * the back key and the home item end this screen.
 */
package com.torvidex.lic.wellnessCalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.torvidex.lic.R;

public class WellnessMenuActivity extends Activity {
    Toolbar mToolbarMenu;
    private FrameLayout fl_water,fl_bmi, fl_bmr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_);
        initialiseComponents();

    }

    /**
     * Each tile starts its screen with an explicit Intent. The menu is not finished, so it stays
     * on the back stack and returning from a calculator lands here.
     */
    private void initialiseComponents(){
        fl_bmi = (FrameLayout) findViewById(R.id.iv_bmi);
        fl_bmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ins_bmi = new Intent(WellnessMenuActivity.this, BMI_Activity.class);
                startActivity(ins_bmi);
            }
        });

        fl_water = (FrameLayout) findViewById(R.id.iv_water);
        fl_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ins_water = new Intent(WellnessMenuActivity.this, WaterIntakeActivity.class);
                startActivity(ins_water);
            }
        });

        fl_bmr = (FrameLayout) findViewById(R.id.iv_bmr);
        fl_bmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ins_bmr = new Intent(WellnessMenuActivity.this, BMR_Activity.class);
                startActivity(ins_bmr);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item returns true, so only home has an effect and no item reaches the default
        // handling.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

}
