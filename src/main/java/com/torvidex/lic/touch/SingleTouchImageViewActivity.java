/*
 * Shows one zoomable TouchImageView and registers a listener that is called as the user moves the
 * image.
 */
package com.torvidex.lic.touch;

import android.app.Activity;
import android.os.Bundle;

import com.torvidex.lic.R;

import java.text.DecimalFormat;

public class SingleTouchImageViewActivity extends Activity {

    private TouchImageView image;
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_touchimageview);

        // Formats with at most two decimal places and no trailing zeros, for example 1.256 gives
        // "1.26" and 2.0 gives "2".
        df = new DecimalFormat("#.##");
        image = (TouchImageView) findViewById(R.id.img);

        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                image.getScrollPosition();
                image.getZoomedRect();
                image.getCurrentZoom();
                image.isZoomed();
            }
        });
    }
}
