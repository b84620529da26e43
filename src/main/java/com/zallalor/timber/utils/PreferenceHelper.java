package com.zallalor.timber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads the settings screen's switches from the default preferences. */
public class PreferenceHelper {

    /** The settings screen's list animation switch, on until turned off. */
    private static final String ANIMATION = "list_animation";

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean isAnimationEnabled() {
        return prefs.getBoolean(ANIMATION, true);
    }
}
