/*
 * Callback for a tap or long press on a list item, giving its view and position.
 */
package com.torvidex.lic.utils;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
