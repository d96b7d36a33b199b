/*
 * Displays the circulars string resource as formatted text on a screen without a title bar.
 */
package com.torvidex.lic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.torvidex.lic.R;

/**
 * Shows the circulars text, a string resource with markup rendered through Html.fromHtml.
 */
public class Circular extends Activity {

    TextView txt_circular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_circular);
        txt_circular = (TextView) findViewById(R.id.txt_circular);
        // Html.fromHtml turns the resource's tags into styled spans, so they appear as formatting
        // rather than as literal markup.
        txt_circular.setText(Html.fromHtml(getString(R.string.circular_text)));
    }
}
