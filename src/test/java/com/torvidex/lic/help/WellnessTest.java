/*
 * Checks the three wellness calculators reached through Help and the wellness menu: BMI, BMR with
 * TDEE, and water intake, plus the toast when a field is empty. Each test types into the fields,
 * taps Calculate and reads the result text or the visibility of the result view. tap is also used
 * by the other help tests to click a view, check the class of the started activity and build it
 * from that intent.
 */
package com.torvidex.lic.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvidex.lic.R;
import com.torvidex.lic.activity.HelpActivity;
import com.torvidex.lic.wellnessCalculator.BMI_Activity;
import com.torvidex.lic.wellnessCalculator.BMR_Activity;
import com.torvidex.lic.wellnessCalculator.WaterIntakeActivity;
import com.torvidex.lic.wellnessCalculator.WellnessMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help → Wellness: the BMI, BMR/TDEE and water intake calculators. */
@RunWith(RobolectricTestRunner.class)
public class WellnessTest {

    /**
     * The toast each calculator is expected to show when a field is empty.
     */
    private static final String EMPTY = "Empty Fields are not allowed";

    /** Taps a view of {@code from} and starts the activity it asked for, checking its class. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
        // The click must start an activity; with none queued, next is null and the test fails on
        // the lookup below.
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Activity calculator(int tile, Class<? extends Activity> expected) {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Goes through the same screens a user would: Help, then the wellness menu, then the
        // chosen tile.
        WellnessMenuActivity menu = tap(help, R.id.btn_wellness, WellnessMenuActivity.class);
        return tap(menu, tile, expected);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bmiFromWeightAndHeightToTwoDecimals() {
        Activity bmi = calculator(R.id.iv_bmi, BMI_Activity.class);
        type(bmi, R.id.etWeightKgs, "70");
        type(bmi, R.id.etHeightCm, "175");
        bmi.findViewById(R.id.bCalculate).performClick();
        // 70 / 1.75² = 70 / 3.0625 = 22.857, shown to two decimals as 22.86.
        assertEquals("22.86", text(bmi, R.id.tvBmiText));
        assertEquals(View.VISIBLE, bmi.findViewById(R.id.ll1).getVisibility());
    }

    @Test
    public void bmrAndTdeeFromGenderBodyAgeAndActivity() {
        Activity bmr = calculator(R.id.iv_bmr, BMR_Activity.class);
        bmr.findViewById(R.id.rbMale).performClick();
        type(bmr, R.id.etHeightCm, "175");
        type(bmr, R.id.etWeightKgs, "70");
        type(bmr, R.id.etAge, "30");
        ((Spinner) bmr.findViewById(R.id.sDActivity)).setSelection(2); // moderately active: 1.55
        // Runs the spinner's selection callback so the activity factor is set before Calculate is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        bmr.findViewById(R.id.bCalculate).performClick();
        assertEquals("Your BMR is 1696.0", text(bmr, R.id.tvBMRTxt));
        // 1696.0 × 1.55 = 2628.8, so the TDEE is taken from the rounded BMR.
        assertEquals("Your TDEE is 2628.8", text(bmr, R.id.tvTDEETxt));
        assertEquals(View.VISIBLE, bmr.findViewById(R.id.tvbmr_note).getVisibility());

        bmr.findViewById(R.id.rbFemale).performClick();
        // Switching gender clears the fields, so all three are typed again.
        assertEquals("", text(bmr, R.id.etHeightCm));
        type(bmr, R.id.etHeightCm, "165");
        type(bmr, R.id.etWeightKgs, "60");
        type(bmr, R.id.etAge, "30");
        bmr.findViewById(R.id.bCalculate).performClick();
        assertEquals("Your BMR is 1387.0", text(bmr, R.id.tvBMRTxt));
    }

    @Test
    public void waterIntakeFromBodyWeight() {
        Activity water = calculator(R.id.iv_water, WaterIntakeActivity.class);
        type(water, R.id.etWeightKgs, "70");
        water.findViewById(R.id.bCalculate).performClick();
        // The expected 2.31 equals 70 × 0.033.
        assertEquals("2.31 litres a day", text(water, R.id.tvWaterText));
        assertEquals(View.VISIBLE, water.findViewById(R.id.ll1).getVisibility());
    }

    @Test
    public void emptyFieldsGiveTheirToast() {
        Activity bmi = calculator(R.id.iv_bmi, BMI_Activity.class);
        type(bmi, R.id.etWeightKgs, "70");
        bmi.findViewById(R.id.bCalculate).performClick();
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bmi.findViewById(R.id.ll1).getVisibility());

        // Clears the toast from the last case, so a stale toast cannot pass the next check.
        ShadowToast.reset();
        Activity bmr = calculator(R.id.iv_bmr, BMR_Activity.class);
        bmr.findViewById(R.id.rbMale).performClick();
        type(bmr, R.id.etHeightCm, "175");
        type(bmr, R.id.etWeightKgs, "70");
        // Age is left empty here, so only that missing field triggers the toast.
        bmr.findViewById(R.id.bCalculate).performClick();
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bmr.findViewById(R.id.tvBMRTxt).getVisibility());

        ShadowToast.reset();
        Activity water = calculator(R.id.iv_water, WaterIntakeActivity.class);
        water.findViewById(R.id.bCalculate).performClick();
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        // With no input the result area stays hidden.
        assertEquals(View.GONE, water.findViewById(R.id.ll1).getVisibility());
    }
}
