package com.torvidex.lic.hospital;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.activity.MenuActivity;

import org.robolectric.Robolectric;

/** Steps the tests of this area share: a logged-in menu, and reading what a screen shows. */
final class HospitalScreens {

    private HospitalScreens() {
    }

    /** Logs an employee in and opens the menu the login opens. */
    static MenuActivity loggedInMenu() {
        return Robolectric.buildActivity(MenuActivity.class, LoginSteps.employee("TVX1001", "14/03/1972")).setup().get();
    }

    /** Clicks a view of the activity and starts, visibly, the activity that click (or its answer) asks for. */
    static <T extends Activity> T clickAndOpen(Activity from, int viewId, Class<T> expected) {
        Intent next = Harness.startedBy(() -> from.findViewById(viewId).performClick());
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The row views of a list once its adapter has the given number of rows, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void waitForRows(RecyclerView list, int count) {
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first TextView under the root whose text contains the words, or null. */
    static TextView findText(View root, String words) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
