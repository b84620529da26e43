/*
 * Shows the settings screen by placing one PreferenceFragment over the activity's whole content
 * area; the fragment builds its switches from R.xml.preferences.
 */
package com.zallalor.timber.activities;

import allgod.manthra.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/** The "dark_theme" and list animation switches, and a way on to About. */
public class SettingsActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and this check keeps it from being replaced by a new one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
