// Stands in for the Google Analytics Tracker, written from the app's callers: hits go to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    /** Writes the hit's fields to the log. */
    public void send(Map<String, String> hit) {
        Log.i(TAG, hit.toString());
    }
}
