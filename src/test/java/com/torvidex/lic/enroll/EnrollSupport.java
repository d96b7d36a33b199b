/*
 * Helpers shared by the enrollment tests. One registers a PDF viewer with the shadow package
 * manager. The others give the path of a saved e-card, read a file with one char per byte, and
 * count whole years from an ISO date.
 */
package com.torvidex.lic.enroll;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;


import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

/**
 * For the enrollment tests: a PDF viewer for the "viewer installed" branch, and the saved e-cards.
 */
final class EnrollSupport {

    private EnrollSupport() {
    }

    /**
     * After this, any query for an ACTION_VIEW intent of type application/pdf resolves to a viewer
     * activity, so the screen takes its "open the PDF" branch.
     */
    static void installPdfViewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer.example";
        info.activityInfo.name = "viewer.example.PdfViewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), info);
    }

    /** The e-card saved under external storage in that folder (employee or divisional). */
    static File card(String folder, String name) {
        // For example, card("employee", "X") gives <external
        // storage>/LicClaims/ecard/employee/X.pdf.
        return new File(Environment.getExternalStorageDirectory(), "LicClaims/ecard/" + folder + "/" + name + ".pdf");
    }

    static String text(File file) throws Exception {
        // ISO-8859-1 turns every byte into exactly one char, so binary PDF content reads without
        // loss or decoding errors.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    static String age(String dob) {
        // Expects an ISO yyyy-MM-dd date; a dd/MM/yyyy value such as the list shows makes
        // LocalDate.parse throw. The result counts whole years up to today only.
        return String.valueOf(Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
    }
}
