/*
 * Tests the now-playing screen on a fixed 360 by 640 dp screen with three queued songs and the
 * first, Gayatri Mantra, playing. Each test calls open() first; it builds the activity and starts
 * playback. The idle helper advances the paused main looper so that posted UI updates and playback
 * steps happen. Tests check what the screen shows, and that its buttons, seek bar and menu change
 * MusicPlayer state and the shared preferences. They also check that both play buttons follow
 * playback that ends by itself.
 */
package com.zallalor.timber.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallalor.timber.Host;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.NowPlayingActivity;
import com.zallalor.timber.utils.MusicUtils.PlaybackMode;
import com.zallalor.timber.widgets.PlayPauseButton;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NowPlayingTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("manthra", 0);
    private NowPlayingActivity activity;

    /** Opens the screen as MainActivity leaves things, with "Gayatri Mantra" (id 0) playing. */
    private void open() throws Exception {
        prefs.edit().putBoolean("start", true).commit();
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        idle(0);
        MusicPlayer.playAll(activity, new long[]{0, 1, 2}, 0, -1, PlaybackMode.NA, false);
        idle(0);
    }

    private void idle(int ms) {
        // Moves the looper's clock forward by ms and runs every task due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int colour(int id) {
        // Works only for icons drawn as a ShapeDrawable, whose paint colour lets on and off states
        // be compared as ints.
        return ((ShapeDrawable) ((ImageView) view(id)).getDrawable()).getPaint().getColor();
    }

    @Test
    public void showsThePlayingSongAndItsQueue() throws Exception {
        open();
        assertEquals("Gayatri Mantra", text(R.id.song_title));
        assertEquals(activity.getString(R.string.app_name), text(R.id.song_album));
        assertEquals("0:05", text(R.id.song_duration));
        // After 2100 ms, the elapsed time floors to 0:02.
        idle(2100);
        assertEquals("0:02", text(R.id.song_elapsed_time));
        assertEquals(View.GONE, view(R.id.count).getVisibility());

        RecyclerView queue = (RecyclerView) view(R.id.queue_recyclerview);
        // Four rows for the three queued ids; clicking position 1 starts Hare Krishna.
        assertEquals(4, queue.getAdapter().getItemCount());
        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        assertEquals("Hare Krishna", text(R.id.song_title));
    }

    /** The floating button's icon is filled at its centre: the play triangle, not the gap between the pause bars. */
    private boolean floatingShowsPlay() {
        Drawable icon = ((ImageView) view(R.id.playpausefloating)).getDrawable();
        // A new bitmap is fully transparent, so any alpha at the centre pixel comes from the drawn
        // icon.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 100, 100);
        icon.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(50, 50)) > 0;
    }

    /**
     * Native graphics make drawing into a bitmap produce real pixels for floatingShowsPlay.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlsReachTheService() throws Exception {
        open();
        view(R.id.playpausefloating).performClick();
        // The icon changes at once, while the service reports paused only after the looper has
        // run.
        assertTrue(floatingShowsPlay());
        idle(250);
        assertFalse(MusicPlayer.isPlaying());
        view(R.id.playpausewrapper).performClick();
        idle(200);
        assertTrue(MusicPlayer.isPlaying());

        view(R.id.next).performClick();
        idle(200);
        assertEquals("Hare Krishna", text(R.id.song_title));
        view(R.id.previous).performClick();
        idle(200);
        assertEquals("Gayatri Mantra", text(R.id.song_title));

        SeekBar bar = (SeekBar) view(R.id.song_progress);
        // Calls the listener the way a user drag to 3000 ms would, with fromUser true.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        idle(0);
        assertEquals(3000, MusicPlayer.position());

        int off = colour(R.id.shuffle);
        view(R.id.shuffle).performClick();
        assertEquals(1, MusicPlayer.getShuffleMode());
        // Turning shuffle on changes its colour; repeat on must then match it.
        assertNotEquals(off, colour(R.id.shuffle));
        view(R.id.repeat).performClick();
        assertEquals(1, MusicPlayer.getRepeatMode());
        assertEquals(colour(R.id.shuffle), colour(R.id.repeat));
    }

    /** Playback that stops by itself, at the list's end or the timer's count, leaves both buttons on play. */
    @Test
    public void playButtonsShowPlayWhenPlaybackStopsByItself() throws Exception {
        // AsyncTasks run inline on the calling thread, so the work they start is done before the
        // next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
        PlayPauseButton quick = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.play_pause);
        PlayPauseButton button = (PlayPauseButton) view(R.id.playpause);
        MusicPlayer.next();
        // Two skips from id 0 reach id 2, the last in the list, and 5000 ms plays it to its end.
        MusicPlayer.next();
        idle(5000);
        assertFalse(MusicPlayer.isPlaying() || button.isPlayed() || quick.isPlayed());
        quick.performClick();
        idle(0);
        assertTrue(MusicPlayer.isPlaying() && button.isPlayed() && quick.isPlayed());

        // A one-song list with a count of 1 stops after a single 5000 ms play.
        MusicPlayer.playAllWithCounter(activity, new long[]{1}, 0, -1, PlaybackMode.NA, false, true, 1);
        idle(5000);
        assertFalse(MusicPlayer.isPlaying() || button.isPlayed() || quick.isPlayed());
        view(R.id.playpausewrapper).performClick();
        idle(200);
        assertTrue(MusicPlayer.isPlaying() && button.isPlayed() && quick.isPlayed());
    }

    @Test
    public void skipsCountTowardsTheAd() throws Exception {
        open();
        int playcount = activity.getResources().getInteger(R.integer.playcount);
        // With a playcount of 5, for example, ad starts at 4; previous raises it to 5, and next
        // then sets it to 1 rather than 6, with no idling needed.
        prefs.edit().putInt("ad", playcount - 1).commit();
        view(R.id.previous).performClick();
        assertEquals(playcount, prefs.getInt("ad", 0));
        view(R.id.next).performClick();
        assertEquals(1, prefs.getInt("ad", 0));
    }

    @Test
    public void menuAddsThenRemovesTheFavourite() throws Exception {
        open();
        // The first tap adds the playing song; the second asks for confirmation and then removes
        // it.
        shadowOf(activity).clickMenuItem(R.id.fav);
        assertEquals("[{\"name\":\"Gayatri Mantra\",\"id\":0}]", prefs.getString("fav_new", ""));
        assertEquals(activity.getString(R.string.addfav_msg), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.fav);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("[]", prefs.getString("fav_new", ""));
        assertEquals(activity.getString(R.string.removefav_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timerShowsTheCountAndHidesTheControls() throws Exception {
        prefs.edit().putString("timer", "true").putInt("count", 2).putInt("counter", 9).commit();
        open();
        // count 2 and counter 9 show as Count 3/9: the label adds one to count.
        assertEquals("Count 3/9", text(R.id.count));
        assertEquals(View.GONE, view(R.id.playbackctrl).getVisibility());
    }

    /** The device's wallpaper service: records each picture's size. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static, so the test can read what was recorded after the menu action.
         */
        static final List<Integer> got = new ArrayList<>();

        @Implementation
        protected void setStream(InputStream in) throws IOException {
            // Passes on with no crop, backup on and which 0, so both forms record a size.
            setStream(in, null, true, 0);
        }

        @Implementation
        protected int setStream(InputStream in, Rect crop, boolean backup, int which) throws IOException {
            int n = 0;
            while (in.read() >= 0) n++;
            got.add(n);
            return which;
        }
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void menuSetsHomeAndLockWallpaper() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.wallpaper);
        // available() is taken as the image's byte length; two equal entries mean home and lock
        // each got the whole image.
        int size = activity.getAssets().open("gayatri_mantra.jpg").available();
        assertEquals(Arrays.asList(size, size), Wallpapers.got);
    }
}
