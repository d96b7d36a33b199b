/*
 * Shows one FAQ question with its answer. The question text comes from the launching intent, and
 * the answer is the HTML string resource chosen by the intent's "position", rendered with
 * Html.fromHtml. The footer with menu, contact and logout icons is visible only when the
 * "LoggedIn" preference is true. preferences is assigned before setUI and isLoggedIn run, and the
 * footer images are bound before setListeners uses them.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.lic.R;

public class FAQDetails extends Activity implements View.OnClickListener {

    TextView txt_ques, txt_ans;
    int position;
    String question;
    private ImageView img_menu, img_contact, img_logout;
    private RelativeLayout rel_menuFooter;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faqdetails);
        rel_menuFooter = (RelativeLayout) findViewById(R.id.rel_menuFooter);
        txt_ques = (TextView) findViewById(R.id.txt_ques);

        txt_ans = (TextView) findViewById(R.id.txt_ans);

        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);

        setListeners();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent i = getIntent();
        // A missing extra falls back to 0, which shows the first answer.
        position = i.getIntExtra("position", 0);
        question = i.getStringExtra("question");
        setUI();
        isLoggedIn();
    }

    private void isLoggedIn() {
        if (preferences.getBoolean("LoggedIn", false)) {
            rel_menuFooter.setVisibility(View.VISIBLE);
        } else {
            rel_menuFooter.setVisibility(View.GONE);
        }
    }

    public void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    private void setUI() {
        // Positions 0 to 4 map to ans1 to ans5; any other value leaves both texts as the layout
        // defines them. Example: position 3 shows R.string.ans4 under the question passed in.
        switch (position) {
            case 0:
                txt_ques.setText(question);
                txt_ans.setText(Html.fromHtml(getString(R.string.ans1)));
                break;
            case 1:
                txt_ques.setText(question);
                txt_ans.setText(Html.fromHtml(getString(R.string.ans2)));
                break;
            case 2:
                txt_ques.setText(question);
                txt_ans.setText(Html.fromHtml(getString(R.string.ans3)));
                break;
            case 3:
                txt_ques.setText(question);
                txt_ans.setText(Html.fromHtml(getString(R.string.ans4)));
                break;
            case 4:
                txt_ques.setText(question);
                txt_ans.setText(Html.fromHtml(getString(R.string.ans5)));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faqdetails, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact:
                // Each footer action finishes this screen after starting the next one.
                Intent i = new Intent(FAQDetails.this, ContactUs.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // Drops the divisional-office policy data only when that was the login type.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                editor.commit();
                Intent intent = new Intent(FAQDetails.this, LoginActivity.class);
                // With only CLEAR_TOP, activities are removed only when a LoginActivity already
                // sits lower in this task; otherwise earlier screens stay under the new login
                // screen. The FAQ list's logout differs: it clears the whole task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.img_menu:
                Intent in = new Intent(FAQDetails.this, MenuActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
        }
    }
}
