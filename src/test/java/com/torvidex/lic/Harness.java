package com.torvidex.lic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubservice.ServiceStub;

/**
 * What every test of a job needs: the service stand-in running (with no request of an earlier
 * test remembered), a connected Wi-Fi network (the host's default networks have no type name,
 * which InternetCheck reads), and a way to let the AsyncTasks finish, to select as a tap does and
 * to take the screen that a step starts.
 */
public final class Harness {

    private Harness() {
    }

    public static void setUp() {
        ServiceStub.ensureStarted();
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("stub.request."));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Selects as a tap does: one selection event, from layout (the host's shadow adds its own). */
    public static void select(Spinner spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            waitFor(() -> spinner.getSelectedView() != null
                    && spinner.getAdapter().getItem(position).toString().equals(
                            ((TextView) spinner.getSelectedView()).getText().toString()));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Runs the step and waits for the screen that it (or its answer) starts; returns its intent. */
    public static Intent startedBy(Runnable step) {
        return startedBy(step, () -> false);
    }

    /**
     * Runs the step and waits until it (or its answer) starts a screen, or {@code otherwise}
     * holds; returns that screen's intent, or null. The host records started screens once for the
     * whole application, so one that an earlier screen left there is not taken for it.
     */
    public static Intent startedBy(Runnable step, BooleanSupplier otherwise) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent earlier = app.peekNextStartedActivity();
        step.run();
        waitFor(() -> app.peekNextStartedActivity() != earlier || otherwise.getAsBoolean());
        return app.peekNextStartedActivity() != earlier ? app.getNextStartedActivity() : null;
    }
}
