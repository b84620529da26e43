/*
 * Drives the settings screen under Robolectric and checks that its three list rows change shared
 * state: the theme key read by ThemeUtils, the animation flag read by PreferenceHelper, and the
 * theme that an About screen opened from settings takes on.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.ListView;

import com.zallalor.timber.About;
import com.zallalor.timber.utils.PreferenceHelper;
import com.zallalor.timber.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Rows: dark theme, list animation, About. */
    @Test
    public void switchesChooseThemeAndAnimationAndAboutOpens() {
        // setupActivity runs the whole create, start and resume cycle, so the preference list is
        // built before it is looked up.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView rows = (ListView) settings.findViewById(android.R.id.list);
        assertEquals("light_theme", ThemeUtils.getThemeKey(settings));
        // An About built before any click gives the baseline style for the light key.
        assertEquals(R.style.AppThemeNormalLight, Robolectric.setupActivity(About.class).getActivityTheme());
        assertTrue(PreferenceHelper.getInstance(settings).isAnimationEnabled());

        shadowOf(rows).performItemClick(0);
        shadowOf(rows).performItemClick(1);
        // Both clicks take effect at once, with no looper idling, so the new key and the cleared
        // flag can be read straight back.
        assertEquals("dark_theme", ThemeUtils.getThemeKey(settings));
        assertFalse(PreferenceHelper.getInstance(settings).isAnimationEnabled());

        shadowOf(rows).performItemClick(2);
        Intent about = shadowOf(settings).getNextStartedActivity();
        // Building About from the intent the click fired checks what the About row actually
        // launches.
        About dark = Robolectric.buildActivity(About.class, about).setup().get();
        TypedValue background = new TypedValue();
        // With resolveRefs true, references are followed until a plain value is left, so data
        // holds the colour itself rather than a resource id.
        dark.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(0xFF212121, background.data);
    }
}
