/*
 * Checks that MainActivity imports its song list into the manthra preferences only when
 * versioncode is not already 1, and that com.zallalor.timber broadcasts reach an added
 * MusicStateListener in the order they were sent.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zallalor.timber.listeners.MusicStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void importRunsOncePerVersion() {
        SharedPreferences prefs = Robolectric.buildActivity(MainActivity.class).setup().get().getSharedPreferences("manthra", 0);
        assertEquals(1, prefs.getInt("versioncode", 0));
        prefs.edit().putString("data", "[]").commit();
        // The "[]" written just before survives a second start, showing no import ran.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("[]", prefs.getString("data", ""));
        prefs.edit().putInt("versioncode", 0).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With versioncode reset to 0, the import runs again; four occurrences of "name" mean four
        // songs.
        assertEquals(4, prefs.getString("data", "").split("name").length - 1);
    }

    /**
     * JUnit passes this test only if UnsupportedOperationException is thrown, and
     * addListener(activity) is the final call, so the order assertion runs first.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void broadcastsReachTheListenersInOrder() {
        final List<String> heard = new ArrayList<>();
        // Going through stop and restart checks that the receivers are active again after resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume().get();
        activity.addListener(new MusicStateListener() {
            public void notifyMetaChanged() {
                heard.add("meta");
            }

            public void notifyRefresh() {
                heard.add("refresh");
            }

            public void notifyPlaylistChanged() {
                heard.add("playlist");
            }
        });
        // Five actions are sent, but only three listener calls are expected, in send order;
        // playstatechanged and trackerror add nothing to the list.
        for (String action : new String[]{"playlistchanged", "playstatechanged", "trackerror", "refresh", "metachanged"}) {
            activity.sendBroadcast(new Intent("com.zallalor.timber." + action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[playlist, refresh, meta]", heard.toString());
        activity.addListener(activity);
    }
}
