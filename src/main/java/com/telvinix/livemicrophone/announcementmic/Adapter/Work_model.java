/*
 * Holds one recording's name, path and Uri, set once in the constructor; WorkAdapter shows the
 * name and hands the path to play.
 */
package com.telvinix.livemicrophone.announcementmic.Adapter;

import android.net.Uri;

/**
 * One recording in the History list.
 */
public class Work_model {
    private final String name;
    private final String path;
    private final Uri uri;

    public Work_model(String name, String path, Uri uri) {
        this.name = name;
        this.path = path;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
