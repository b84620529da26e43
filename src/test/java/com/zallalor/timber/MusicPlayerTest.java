/*
 * Exercises MusicPlayer's static controls against a bound MusicService, where every song lasts MS
 * milliseconds and time moves only when the paused main looper is idled. The @Before method
 * registers durations, wires the binding and starts MainActivity, because the controls work
 * through the bound service. The tests cover playing a queue to its end, next and previous at the
 * ends with repeat off and on, shuffle and repeat cycling, the counting mode, and the error
 * broadcast for a song without audio.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.utils.MusicUtils.PlaybackMode;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Idling exactly MS plays one song to its end.
     */
    private static final int MS = 5000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("manthra", 0);

    @Before
    public void bind() throws Exception {
        Host.setSongDurations(MS);
        Host.deliverMusicService();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Zero milliseconds runs the pending tasks, such as the service connection, without moving
        // the clock.
        idle(0);
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void play(long... ids) {
        // Every queue starts at position 1; the remaining arguments are the same for every call.
        MusicPlayer.playAll(app, ids, 1, -1, PlaybackMode.NA, false);
    }

    @Test
    public void playsTheListToItsEnd() {
        // Position 1 of ids 0, 1, 2 is id 1, titled "Hare Krishna"; after MS it moves to id 2, and
        // after another MS it stays on the last position and stops.
        play(0, 1, 2);
        assertEquals("Hare Krishna", MusicPlayer.getTrackName());
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(MS, MusicPlayer.duration());
        idle(MS);
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        idle(MS);
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void nextAndPreviousAtTheEndsFollowRepeat() {
        // Starting at position 1, the last of two, the two calls to next leave the position
        // unchanged while repeat is off.
        play(1, 2);
        MusicPlayer.next();
        MusicPlayer.next();
        assertEquals(1, MusicPlayer.getQueuePosition());
        // Halfway through the song, previous(app, false) is expected to restart it at 0 rather
        // than move back.
        idle(2500);
        MusicPlayer.previous(app, false);
        idle(0);
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertEquals(0, MusicPlayer.position());
        // Two steps back from position 1 stop at 0; after one cycleRepeat, previous wraps to 1 and
        // next wraps to position 0, id 1.
        MusicPlayer.previous(app, true);
        MusicPlayer.previous(app, true);
        assertEquals(0, MusicPlayer.getQueuePosition());
        MusicPlayer.cycleRepeat();
        MusicPlayer.previous(app, true);
        assertEquals(1, MusicPlayer.getQueuePosition());
        MusicPlayer.next();
        assertEquals(1, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void shuffleKeepsTheSongAndRepeatCycles() {
        // Starting at position 1 makes id 1 current; turning shuffle on is expected to move it to
        // queue position 0.
        play(0, 1, 2, 3);
        MusicPlayer.cycleShuffle();
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertEquals(0, MusicPlayer.getQueuePosition());
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        Set<Long> heard = new HashSet<>();
        // The current id is recorded before each next, so four distinct ids mean four nexts
        // visited each song once.
        for (int i = 0; i < 4; i++, MusicPlayer.next()) heard.add(MusicPlayer.getCurrentAudioId());
        assertEquals(4, heard.size());
        long id = MusicPlayer.getCurrentAudioId();
        MusicPlayer.cycleShuffle();
        assertEquals(0, MusicPlayer.getShuffleMode());
        // The queue holds ids 0 to 3 in order, so a position equal to the current id shows the
        // original order returned with the same song.
        assertEquals(id, MusicPlayer.getQueuePosition());

        MusicPlayer.cycleRepeat();
        MusicPlayer.cycleRepeat();
        // Two cycles reach repeat mode 2, in which the song is expected to start again after MS; a
        // third cycle returns to 0.
        assertEquals(2, MusicPlayer.getRepeatMode());
        idle(MS);
        assertEquals(id, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        MusicPlayer.cycleRepeat();
        assertEquals(0, MusicPlayer.getRepeatMode());
    }

    @Test
    public void countModeStopsAtItsTargetUntilCleared() {
        // Plays ids 1 and 2 from position 0, with the last three arguments false, true and 2;
        // progress is read from the "count" preference.
        MusicPlayer.playAllWithCounter(app, new long[]{1, 2}, 0, -1, PlaybackMode.NA, false, true, 2);
        idle(MS);
        assertEquals(1, prefs.getInt("count", 0));
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        // A second full song stops playback while the count stays at 1.
        idle(MS);
        assertEquals(1, prefs.getInt("count", 0));
        assertFalse(MusicPlayer.isPlaying());

        // After clearCounter, playback goes on to id 2 and the count is no longer changed.
        MusicPlayer.clearCounter();
        MusicPlayer.playOrPause();
        idle(MS);
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertEquals(1, prefs.getInt("count", 0));
    }

    @Test
    public void songWithoutAudioBroadcastsTrackError() {
        // Replaces the stored song list with two titles; the audio source for the second,
        // no_audio, is made to throw an IOException.
        prefs.edit().putString("data", "[{\"name\":\"Hare Krishna\"},{\"name\":\"No Audio\"}]").commit();
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/raw/no_audio")), new IOException("no raw audio"));
        play(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // get throws if no trackerror broadcast was sent, which fails the test.
        Intent error = sent.stream().filter(i -> i.getAction().endsWith("trackerror")).findFirst().get();
        assertEquals("No Audio", error.getStringExtra("trackname"));
        assertFalse(MusicPlayer.isPlaying());
    }
}
