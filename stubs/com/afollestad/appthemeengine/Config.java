// Stands in for the App Theme Engine library's colour lookups (class Config), written from the app's callers.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.appcompat.R;

/**
 * A key's colours. Nothing in the app sets colours per key, so every key has the context theme's
 * colours.
 */
public final class Config {

    private Config() {
    }

    /** The key's primary colour: the theme's colorPrimary. */
    public static int primaryColor(Context context, String key) {
        return themeColor(context, R.attr.colorPrimary);
    }

    /** The key's accent colour: the theme's colorAccent. */
    public static int accentColor(Context context, String key) {
        return themeColor(context, R.attr.colorAccent);
    }

    /** The key's primary text colour: the theme's android:textColorPrimary. */
    public static int textColorPrimary(Context context, String key) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    private static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
