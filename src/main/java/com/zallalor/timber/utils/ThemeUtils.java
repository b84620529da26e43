package com.zallalor.timber.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The theme engine key of the user's choice: "dark_theme" when the default preference
 * "dark_theme" is on, "light_theme" otherwise.
 */
public class ThemeUtils {

    public static String getThemeKey(Context context) {
        boolean dark = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
        return dark ? "dark_theme" : "light_theme";
    }

    public static String getThemeName(Context context) {
        return getThemeKey(context);
    }

    public static String getPrimaryColorKey(Context context) {
        return getThemeKey(context);
    }
}
