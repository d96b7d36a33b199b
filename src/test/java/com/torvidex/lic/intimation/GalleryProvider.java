/*
 * Answers every query with a single row whose media DATA column holds the static path. Steps.pick
 * sets that path and registers this provider under the media authority, so the content URI it
 * returns from the gallery resolves to a file of the test's choosing. The write methods change
 * nothing.
 */
package com.torvidex.lic.intimation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The gallery's media store: a picked image's row holds the path of the file set in {@link #path}. */
public class GalleryProvider extends ContentProvider {

    /**
     * This is static, so it is shared by every instance and must be set before the pick. A null
     * path gives a row holding null.
     */
    static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The same path is returned whatever URI, projection or selection is asked for.
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
