/*
 * Drives MainActivity with the music service bound and every song lasting 5000 ms. It covers the
 * import and the song list, row taps with the playing highlight following the song, quick controls
 * fading as the sliding panel moves, the shuffle menu item with and without a running timer, and
 * SongAdapter's section letters and stored ids. songs lays the RecyclerView out at a fixed size so
 * its rows exist as children. idle runs posted UI tasks, delayed ones included, and then advances
 * the main looper.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.Host;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.adapter.SongAdapter;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.subfragments.QuickControlsFragment;
import com.zallalor.timber.utils.ThemeUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Zero milliseconds runs the pending work, such as the service binding, without moving the
        // clock.
        idle(0);
        prefs = activity.getSharedPreferences("manthra", 0);
    }

    private void idle(int ms) {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private RecyclerView songs() {
        RecyclerView list = activity.findViewById(R.id.songs);
        // A spec of 0 is UNSPECIFIED with size 0; the 2000-pixel-tall layout leaves room for all
        // four rows, so child index equals song position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void startImportsBindsAndListsTheSongs() {
        assertTrue(prefs.contains("start"));
        assertEquals(4, prefs.getInt("size", 0));
        // The imported data begins with the first two titles in this order.
        assertTrue(prefs.getString("data", "").startsWith("[{\"name\":\"Gayatri Mantra\"},{\"name\":\"Hare Krishna\"}"));
        assertNotNull(MusicPlayer.service);
        RecyclerView list = songs();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Hare Krishna", ((TextView) list.getChildAt(1).findViewById(R.id.song_title)).getText().toString());
    }

    @Test
    public void tappingARowPlaysItsSongAndTheHighlightFollows() {
        // Tapping row 2 plays id 2; after 5000 ms id 3 plays, and the highlight is expected to
        // move with it.
        songs().getChildAt(2).performClick();
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertHighlighted(2, View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertHighlighted(3, View.VISIBLE);
        // Pausing keeps the accent on row 3 but hides its visualizer.
        MusicPlayer.playOrPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertHighlighted(3, View.GONE);
    }

    /** Only the row given has the accent colour, and its visualizer as given; the others have none. */
    private void assertHighlighted(int row, int visualizer) {
        RecyclerView list = songs();
        // The accent is looked up with the activity's current theme key, the same colour the rows
        // are expected to use.
        int accent = Config.accentColor(activity, ThemeUtils.getThemeKey(activity));
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Exactly one row, the given one, may have the accent colour.
            assertEquals(i == row, ((TextView) child.findViewById(R.id.song_title)).getCurrentTextColor() == accent);
            assertEquals(i == row ? visualizer : View.GONE, child.findViewById(R.id.visualizer).getVisibility());
        }
    }

    @Test
    public void quickControlsFadeAsThePanelOpens() {
        idle(100);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // The listener is read from a private field by reflection, so renaming that field inside
        // the panel library breaks this test.
        SlidingUpPanelLayout.PanelSlideListener listener = ReflectionHelpers.getField(panel, "mPanelSlideListener");
        // Alpha is expected to be one minus the slide offset: 0.25 gives 0.75.
        listener.onPanelSlide(panel, 0.25f);
        assertEquals(0.75f, QuickControlsFragment.topContainer.getAlpha(), 0.001f);
        // Expanding drives alpha to 0 and collapsing brings it back to 1.
        listener.onPanelExpanded(panel);
        assertEquals(0f, QuickControlsFragment.topContainer.getAlpha(), 0.001f);
        listener.onPanelCollapsed(panel);
        assertEquals(1f, QuickControlsFragment.topContainer.getAlpha(), 0.001f);
    }

    @Test
    public void shufflePlaysAllAndAsksFirstWhileATimerRuns() {
        // With no timer stored, shuffle starts at once: mode 1, a current song, and no dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_shuffle));
        idle(100);
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertTrue(MusicPlayer.getCurrentAudioId() >= 0);
        assertNull(ShadowDialog.getLatestDialog());

        // Shuffle is turned off first so that the second attempt starts from mode 0.
        MusicPlayer.cycleShuffle();
        // With the timer preference "true" and a counter stored, shuffle waits on a dialog and the
        // mode stays 0.
        prefs.edit().putString("timer", "true").putInt("counter", 3).commit();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_shuffle));
        idle(100);
        assertEquals(0, MusicPlayer.getShuffleMode());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("false", prefs.getString("timer", ""));
        assertFalse(prefs.contains("counter"));
        assertEquals(1, MusicPlayer.getShuffleMode());
    }

    @Test
    public void sectionsAndStoredIds() {
        // The section letter comes from the title's first character; "108 Names" starts with a
        // digit and gives "#".
        SongAdapter adapter = new SongAdapter(activity, Arrays.asList(new Song(7, "108 Names"), new Song(2, "Gayatri")),
                "songs", false, false);
        assertEquals("#", adapter.getSectionText(0));
        assertEquals("G", adapter.getSectionText(1));
        // The ids are joined with "!" in list order, so 7 and 2 give "7!2".
        adapter.saveSongIds();
        assertEquals("7!2", prefs.getString("songsid", ""));
    }
}
