/*
 * Holds a title and a path, and can travel through a Parcel in Intents and Bundles. CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.torvidex.lic.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One claim form: its title and the URL of its document.
 */
public class Forms implements Parcelable {
    private String title;
    private String path;

    public Forms(String title, String path) {
        this.title = title;
        this.path = path;
    }

    /**
     * Strings come back in the order writeToParcel wrote them, title then path; changing one order
     * without the other swaps the fields.
     */
    protected Forms(Parcel in) {
        title = in.readString();
        path = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Forms> CREATOR = new Creator<Forms>() {
        @Override
        public Forms createFromParcel(Parcel in) {
            return new Forms(in);
        }

        @Override
        public Forms[] newArray(int size) {
            return new Forms[size];
        }
    };
}
