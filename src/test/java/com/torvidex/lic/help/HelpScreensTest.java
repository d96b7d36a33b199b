/*
 * Checks the Help screens that need no login or service: the circular text, the benefits PDF with
 * and without a viewer, the FAQ list and its detail pages, and pinch zoom on the touch image view.
 * Each test builds Help on its own and moves on with WellnessTest.tap, which checks the class of
 * the started activity. The PDF tests register a viewer with the shadow package manager or leave
 * it out, and expect an ACTION_VIEW intent or a toast. The pinch test builds two-finger
 * MotionEvents by hand with the touch helper.
 */
package com.torvidex.lic.help;

import static com.torvidex.lic.help.WellnessTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.Circular;
import com.torvidex.lic.activity.FAQ;
import com.torvidex.lic.activity.FAQDetails;
import com.torvidex.lic.activity.HelpActivity;
import com.torvidex.lic.pdf.PdfActivity;
import com.torvidex.lic.touch.SingleTouchImageViewActivity;
import com.torvidex.lic.touch.TouchImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help → Circular, T&C (benefits PDF), FAQ; and the single touch image view. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    private static HelpActivity help() {
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void circularShowsTheCircularsText() {
        Activity circular = tap(help(), R.id.btn_circular, Circular.class);
        String shown = text(circular, R.id.txt_circular);
        // Html.fromHtml drops the markup from the string resource, so the comparison matches what
        // the TextView shows.
        assertEquals(Html.fromHtml(circular.getString(R.string.circular_text)).toString(), shown);
        assertTrue(shown.startsWith("Circulars for insured members"));
    }

    @Test
    public void benefitsPdfIsCopiedAndOpenedInAViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity intents are resolved with CATEGORY_DEFAULT, so the filter needs that
        // category to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(viewer, filter);

        Activity pdf = tap(help(), R.id.btn_tc, PdfActivity.class);
        // The asset copy and the viewer start are not immediate, so the test polls until an intent
        // is queued.
        Harness.waitFor(() -> shadowOf(pdf).peekNextStartedActivity() != null);
        Intent view = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File copy = new File(view.getData().getPath());
        assertEquals("lic_benefits.pdf", copy.getName());
        try (InputStream asset = pdf.getAssets().open("lic_benefits.pdf")) {
            // Compares the copy byte for byte with the bundled asset, so a partial or changed copy
            // fails.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void benefitsPdfWithoutViewerSaysSo() {
        Activity pdf = tap(help(), R.id.btn_tc, PdfActivity.class);
        // With no viewer registered, the screen reports it with a toast and starts nothing.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No pdf viewer installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pdf).getNextStartedActivity());
    }

    @Test
    public void faqOpensEachQuestionWithItsAnswer() {
        Activity faq = tap(help(), R.id.btn_faq, FAQ.class);
        // Opened without a login, the FAQ hides its menu footer; HelpServiceTest checks the
        // logged-in case.
        assertEquals(View.GONE, faq.findViewById(R.id.rel_menuFooter).getVisibility());
        ListView list = (ListView) faq.findViewById(R.id.faq_listView);
        assertEquals(5, list.getAdapter().getCount());
        int[] answers = {R.string.ans1, R.string.ans2, R.string.ans3, R.string.ans4, R.string.ans5};
        for (int position = 0; position < 5; position++) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of its own click.
            shadowOf(list).performItemClick(position);
            Intent next = shadowOf(faq).getNextStartedActivity();
            assertEquals(FAQDetails.class.getName(), next.getComponent().getClassName());
            Activity details = Robolectric.buildActivity(FAQDetails.class, next).setup().get();
            // The details screen should show the same question text the list item holds.
            assertEquals(list.getAdapter().getItem(position), text(details, R.id.txt_ques));
            assertEquals(Html.fromHtml(details.getString(answers[position])).toString(),
                    text(details, R.id.txt_ans));
            assertEquals(View.GONE, details.findViewById(R.id.rel_menuFooter).getVisibility());
        }
    }

    @Test
    public void singleTouchImageViewZoomsOnPinch() {
        SingleTouchImageViewActivity activity =
                Robolectric.buildActivity(SingleTouchImageViewActivity.class).setup().get();
        TouchImageView image = (TouchImageView) activity.findViewById(R.id.img);
        assertNotNull(image.getDrawable());
        assertEquals(1f, image.getCurrentZoom(), 0.001f);

        long t = 0;
        image.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 110, 200));
        // The pointer index goes in the action's index bits, so this marks the second finger,
        // index 1, going down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        image.dispatchTouchEvent(touch(t, t += 10, pointerDown, 110, 200, 210, 200));
        for (int step = 1; step <= 8; step++) {
            // Each step moves the fingers 10 px further apart each: they start 100 px apart (110
            // and 210) and end 260 px apart after 8 steps (30 and 290).
            image.dispatchTouchEvent(touch(0, t += 10, MotionEvent.ACTION_MOVE,
                    110 - 10 * step, 200, 210 + 10 * step, 200));
        }
        assertTrue(image.isZoomed());
        assertTrue(image.getCurrentZoom() > 1.2f);
        // The zoomed rect is a fraction of the whole image, so a width under 0.9 means less than
        // 90% of it is in view.
        assertTrue(image.getZoomedRect().width() < 0.9f);
    }

    /**
     * Takes x, y pairs, one per finger; finger i gets pointer id i. The other obtain arguments are
     * zero meta and button state, precision 1, device 0, no edge or event flags, and a touchscreen
     * source.
     */
    private static MotionEvent touch(long down, long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
