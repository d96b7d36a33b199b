/*
 * Displays a form document in a WebView by passing the Forms object's path to the Google Docs
 * embedded viewer. The Forms object arrives as a Parcelable extra under the key held in
 * R.string.FormPath_key; with no extras nothing is loaded. A progress dialog appears on the first
 * resource load and is dismissed when the page finishes. The footer menu and contact icons work as
 * on the other screens. Logout clears the login flag and restarts at the login screen in a fresh
 * task.
 */
package com.torvidex.lic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.utils.Forms;

public class FormsDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the launching intent's extras; null when started without any.
     */
    private Bundle b = null;
    private Forms form;
    private Toolbar mToolbar;
    private TextView tvHeader;
    private WebView webViewForms;
    private ProgressDialog progressDialog;
    private ImageView img_menu, img_contact, img_logout;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_details);
        initialization();
        setListeners();
    }

    private void setListeners() {
        img_menu.setOnClickListener(this);
        img_contact.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    private void initialization() {
        b = getIntent().getExtras();
        getSupportActionBar().hide();
        webViewForms = (WebView) findViewById(R.id.webViewForms);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_contact = (ImageView) findViewById(R.id.img_contact);
        img_logout = (ImageView) findViewById(R.id.img_logout);
        // Assigned before any click can reach onClick, which reads it on logout.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (b != null) {
            form = b.getParcelable(getString(R.string.FormPath_key));
            getSupportActionBar().setTitle(form.getTitle());
            setWebView();
        }
    }

    private void setWebView() {
        String url = form.getPath();
        webViewForms.getSettings().setJavaScriptEnabled(true);
        webViewForms.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewForms.setWebViewClient(new WebViewClient());
        WebChromeClient client = new WebChromeClient();
        webViewForms.setWebChromeClient(client);
        // This client keeps navigation inside the WebView and drives the loading dialog.
        webViewForms.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public void onLoadResource(WebView view, String url) {
                                              // The dialog is created once, on the first resource
                                              // request, and the field is never reset, so later
                                              // loads in this screen do not show it again.
                                              if (progressDialog == null) {
                                                  progressDialog = new ProgressDialog(FormsDetailsActivity.this);
                                                  progressDialog.setMessage("Loading please wait...");
                                                  progressDialog.show();
                                                  // The user cannot dismiss it; only onPageFinished
                                                  // closes it.
                                                  progressDialog.setCanceledOnTouchOutside(false);
                                                  progressDialog.setCancelable(false);
                                              }
                                          }

                                          @Override
                                          public void onPageFinished(WebView view, String url) {
                                              if (progressDialog.isShowing()) {
                                                  progressDialog.dismiss();
                                              }
                                          }
                                      }
        );
        // The viewer fetches the document at the given path itself, so the path must be a URL the
        // viewer can reach over the internet, not a local file.
        webViewForms.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact:
                Intent i = new Intent(FormsDetailsActivity.this, ContactUs.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.img_logout:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("LoggedIn", false);
                // The divisional-office policy data is removed only for that login type.
                if (preferences.getString("LoginType", "").equalsIgnoreCase("DivisionalOffice"))
                    editor.remove("DivPolicyInfo");
                editor.commit();
                Intent intent = new Intent(FormsDetailsActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK leaves only the login screen in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.img_menu:
                // Going to the menu or contact screen also finishes this screen, so the document
                // is not kept in the back stack.
                Intent in = new Intent(FormsDetailsActivity.this, MenuActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
        }
    }
}
