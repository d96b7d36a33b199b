/*
 * Checks the Help screens that talk to the service stub: Forms, which lists claim forms and opens
 * one in a WebView, and Health Tips, which shows a downloaded image or a request-issue toast. It
 * also checks that Help reached from a logged-in menu shows the footer. Each test resets the
 * shared harness first and polls with Harness.waitFor for the service's answer to land. The
 * failure test changes the stub's static JSON data and puts it back afterwards.
 */
package com.torvidex.lic.help;

import static com.torvidex.lic.help.WellnessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvidex.lic.LoginSteps;
import com.torvidex.lic.Harness;
import com.torvidex.lic.R;
import com.torvidex.lic.activity.ClaimFormActivity;
import com.torvidex.lic.activity.FAQ;
import com.torvidex.lic.activity.FormsDetailsActivity;
import com.torvidex.lic.activity.HealthTips;
import com.torvidex.lic.activity.HelpActivity;
import com.torvidex.lic.activity.MenuActivity;
import com.torvidex.lic.touch.TouchImageView;
import com.torvidex.lic.utils.Forms;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubservice.ServiceStub;

/** Help → Forms and Help → Health Tips against the service stand-in; Help from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpServiceTest {

    @Before
    public void setUp() {
        Harness.setUp();
    }

    private static HelpActivity help() {
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    @Test
    public void claimFormsListFromServiceAndTapOpensTheFormInTheViewer() {
        ClaimFormActivity forms = tap(help(), R.id.btn_form, ClaimFormActivity.class);
        RecyclerView list = (RecyclerView) forms.findViewById(R.id.recyclerForms);
        // Polls until the service's answer has produced all four rows.
        Harness.waitFor(() -> list.getChildCount() == 4);
        View row = list.getChildAt(1);
        assertEquals("Claim Form Part B (hospital)",
                ((TextView) row.findViewById(R.id.tvForms)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // A RecyclerView has no performItemClick, so the tap is a touch down and up at the centre
        // of the second row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(forms).getNextStartedActivity();
        assertEquals(FormsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The chosen form travels as a Parcelable extra under a key taken from a string resource.
        Forms form = next.getParcelableExtra(forms.getString(R.string.FormPath_key));
        assertEquals("Claim Form Part B (hospital)", form.getTitle());

        FormsDetailsActivity details = Robolectric.buildActivity(FormsDetailsActivity.class, next)
                .setup().get();
        WebView web = (WebView) details.findViewById(R.id.webViewForms);
        // The form's PDF URL is appended to the embedded docs viewer address and loaded in the
        // WebView.
        assertEquals("http://docs.google.com/gview?embedded=true&url="
                + "http://docs.example/forms/claim_form_part_b.pdf", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void healthTipsShowsTheServiceImageInTheTouchImageView() {
        HealthTips tips = tap(help(), R.id.btn_healthtips, HealthTips.class);
        TouchImageView image = (TouchImageView) tips.findViewById(R.id.img_health);
        Harness.waitFor(() -> image.getDrawable() != null);
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        // The expected size is the size of the image the stub serves, so a placeholder or a scaled
        // bitmap fails.
        assertEquals(240, shown.getBitmap().getWidth());
        assertEquals(160, shown.getBitmap().getHeight());
        // A good answer gives no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthTipsBadAnswerGivesTheRequestIssueToast() throws Exception {
        // The stand-in's data names an image that is not there: it answers with a SOAP fault.
        JSONObject data = ReflectionHelpers.getStaticField(ServiceStub.class, "data");
        String image = data.getString("health_tips_image");
        // The data is changed under the class lock, which the stub may share while it reads the
        // data for a request.
        synchronized (ServiceStub.class) {
            data.put("health_tips_image", "missing.png");
        }
        try {
            HealthTips tips = tap(help(), R.id.btn_healthtips, HealthTips.class);
            Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(tips.getString(R.string.req_issue), ShadowToast.getTextOfLatestToast());
            assertNull(((TouchImageView) tips.findViewById(R.id.img_health)).getDrawable());
        } finally {
            synchronized (ServiceStub.class) {
                data.put("health_tips_image", image);
            }
        }
    }

    @Test
    public void helpFromTheMenuShowsTheFooterToALoggedInUser() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class,
                LoginSteps.divisional("SUNDARGAD DO", "Sundar#456")).setup().get();
        // btn_faq on the menu leads to Help, the same id that Help uses for its own FAQ button.
        HelpActivity help = tap(menu, R.id.btn_faq, HelpActivity.class);
        Activity faq = tap(help, R.id.btn_faq, FAQ.class);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.rel_menuFooter).getVisibility());
        // isShown also requires every parent to be visible, so this checks the footer is really on
        // screen.
        assertTrue(faq.findViewById(R.id.img_logout).isShown());
    }
}
