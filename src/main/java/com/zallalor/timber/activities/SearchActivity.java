/*
 * Loads every song once in onCreate and keeps them. After each edit of the query box, filters them
 * down to the titles that contain the query, ignoring case. The matches are shown as a playable
 * list.
 */
package com.zallalor.timber.activities;

import allgod.manthra.R;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zallalor.timber.adapter.SongAdapter;
import com.zallalor.timber.loaders.SongLoader;
import com.zallalor.timber.models.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the songs whose title contains the query, ignoring case; a tap plays. */
public class SearchActivity extends BaseThemedActivity {

    private List<Song> songs;
    private RecyclerView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        songs = SongLoader.getAllSongs(this);
        results = (RecyclerView) findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        EditText query = (EditText) findViewById(R.id.search_query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(s.toString());
            }
        });
        // An empty query is contained in every title, so all songs show when the screen opens.
        showMatches("");
    }

    /** A new adapter each time, as SongAdapter keeps the ids of the list it was given. */
    private void showMatches(String query) {
        // Locale.ROOT keeps the case folding of query and titles the same on any device locale.
        String wanted = query.toLowerCase(Locale.ROOT);
        List<Song> matches = new ArrayList<>();
        for (Song song : songs) {
            if (song.title.toLowerCase(Locale.ROOT).contains(wanted)) {
                matches.add(song);
            }
        }
        // The theme preference is read on every keystroke, so each new adapter takes the current
        // setting.
        boolean dark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false);
        results.setAdapter(new SongAdapter(this, matches, "search", dark, true));
    }
}
