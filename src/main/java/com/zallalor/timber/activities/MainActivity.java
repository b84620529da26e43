/*
 * Shows all songs and the stored favourites in two lists and rebuilds the favourites whenever
 * "fav_new" changes. A reminder intent with "notify" set to "notification" may arrive before the
 * music service is bound, or through onNewIntent after it. Both paths end in playNotifiedSong,
 * which plays only once the service is present and then clears the extra.
 */
package com.zallalor.timber.activities;

import allgod.manthra.R;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.adapter.SongAdapter;
import com.zallalor.timber.loaders.SongLoader;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: all songs and the favourites, with the quick-controls bar in the sliding panel.
 * Opened from a reminder ("notify" is "notification"), it plays the song at index "random".
 */
public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read once in onCreate and reused each time the favourites list is rebuilt.
     */
    private boolean dark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity binds the music service only once "start" is stored
        getSharedPreferences("manthra", MODE_PRIVATE).edit().putBoolean("start", true).apply();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        bindSlidingPanel((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
        new QuickControlsLoaderTask().execute("");

        dark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false);
        showList(R.id.songs, new SongAdapter(this, SongLoader.getAllSongs(this), "songs", dark, true));
        showFavourites();
        // Any change to "fav_new" in these prefs rebuilds the favourites; the listener is removed
        // again in onDestroy.
        getSharedPreferences("manthra", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    /** A favourite added from a row shows in the favourites list at once. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("fav_new".equals(key)) {
            showFavourites();
        }
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences("manthra", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void showList(int id, SongAdapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void showFavourites() {
        List<Song> favourites = new ArrayList<>();
        try {
            // With nothing stored, "[]" gives an empty list. The stored form is like
            // [{"id":3,"name":"Om Namah"}]. A bad entry ends the loop, and only the favourites
            // read before it are shown.
            JSONArray stored = new JSONArray(getSharedPreferences("manthra", MODE_PRIVATE).getString("fav_new", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject favourite = stored.getJSONObject(i);
                favourites.add(new Song(favourite.getLong("id"), favourite.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showList(R.id.favourites, new SongAdapter(this, favourites, "fav_new", dark, false));
    }

    /** Both lists bind their rows again, so the playing row follows playback. */
    @Override
    public void notifyMetaChanged() {
        super.notifyMetaChanged();
        // Either list may not be laid out or have an adapter yet, so both are checked before
        // notifying.
        for (int id : new int[]{R.id.songs, R.id.favourites}) {
            RecyclerView list = (RecyclerView) findViewById(id);
            if (list != null && list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so playNotifiedSong reads the new reminder's extras, not
        // those of the intent that created the activity.
        setIntent(intent);
        playNotifiedSong();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Covers a reminder that arrived before the service was bound: it plays as soon as the
        // connection comes up.
        playNotifiedSong();
    }

    /** Plays the reminder's song once the service is bound, then forgets the reminder. */
    private void playNotifiedSong() {
        Intent intent = getIntent();
        // Does nothing while the service is unbound; the onServiceConnected call plays the song
        // later.
        if (MusicPlayer.service != null && "notification".equals(intent.getStringExtra("notify"))) {
            long[] ids = SongLoader.getSongIds(SongLoader.getAllSongs(this));
            // "random" indexes the full song list and defaults to 0, the first song.
            MusicPlayer.playAll(this, ids, intent.getIntExtra("random", 0), -1, MusicUtils.PlaybackMode.NA, false);
            // Removing the extra stops a later reconnect or call from playing the same reminder
            // again.
            intent.removeExtra("notify");
        }
    }
}
