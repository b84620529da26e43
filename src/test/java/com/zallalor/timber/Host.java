/*
 * Test helpers that do the device's side of the music setup. deliverMusicService makes binding to
 * MusicService return the binder of a MusicService built by Robolectric. setSongDurations gives
 * every song listed in raw/b a fixed length in ShadowMediaPlayer. Tests call both before starting
 * MainActivity, so playback can bind and advance as the paused looper is idled.
 */
package com.zallalor.timber;

import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.app.Application;
import android.content.ComponentName;
import android.content.res.Resources;
import android.net.Uri;

import com.zallalor.timber.service.MusicService;

import java.util.Scanner;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The host's part in tests: the device's service binding and media durations. */
public final class Host {

    /** bindService for MusicService connects to the binder of a real MusicService. */
    public static void deliverMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // onBind receives a null intent, and the binder it returns is handed to every bindService
        // call for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
    }

    /** Each song of raw/b plays for ms. */
    public static void setSongDurations(int ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // The "\\A" delimiter makes the whole stream a single token, so the entire JSON array is
        // read at once.
        JSONArray songs = new JSONArray(new Scanner(res.openRawResource(R.raw.b)).useDelimiter("\\A").next());
        for (int i = 0; i < songs.length(); i++) {
            // A title becomes a raw resource name, e.g. "Hare Krishna" becomes hare_krishna.
            String name = songs.getJSONObject(i).getString("name").replace(" ", "_").toLowerCase();
            DataSource source = DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + name));
            // The duration is ms and the preparation delay is 0, so songs prepare at once and end
            // after exactly ms of looper time.
            ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(ms, 0));
        }
    }
}
