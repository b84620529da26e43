/*
 * Starts the settings and search screens with explicit intents built from the given activity,
 * which also launches them.
 */
package com.zallalor.timber.utils;

import android.app.Activity;
import android.content.Intent;

import com.zallalor.timber.activities.SearchActivity;
import com.zallalor.timber.activities.SettingsActivity;

/** Opens the screens of the main menu. */
public class ActivityLauncher {

    public static void navigateToSettings(Activity context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void navigateToSearch(Activity context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
