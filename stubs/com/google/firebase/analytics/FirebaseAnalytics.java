package com.google.firebase.analytics;

import android.content.Context;

/** Stands in for Firebase Analytics (an analytics service): getInstance returns one instance, nothing else. */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }
}
