// Stands in for Firebase Analytics, written from the app's callers: the app only obtains the instance.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
