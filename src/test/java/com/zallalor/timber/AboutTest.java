/*
 * Checks the About screen under Robolectric: it reads the version label and the share button's
 * background colour, then clicks share, rate and like in turn and inspects the intent each one
 * starts.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionInThemeColoursAndSendsShareRateLike() {
        About about = Robolectric.setupActivity(About.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // The cast requires the share button's background to be a plain ColorDrawable, and
        // 0xFFE65100 is compared as a full opaque ARGB value.
        assertEquals(0xFFE65100, ((ColorDrawable) about.findViewById(R.id.share).getBackground()).getColor());
        about.findViewById(R.id.share).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each click is checked
        // before the next button is pressed.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside EXTRA_INTENT, so the share text is read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=allgod.manthra"));

        about.findViewById(R.id.rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=allgod.manthra",
                shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.like).performClick();
        assertEquals("https://social.example/app-page/", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
