package com.zallalor.timber.loaders;

import android.content.Context;

import com.zallalor.timber.models.Song;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SongLoader {

    /**
     * The songs of the list that BaseActivity imports into "data", in its sorted order; a song's
     * id is its index there.
     */
    public static ArrayList<Song> getAllSongs(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(context.getSharedPreferences("manthra", Context.MODE_PRIVATE)
                    .getString("data", "[]"));
            for (int i = 0; i < data.length(); i++) {
                songs.add(new Song(i, data.getJSONObject(i).getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /** The ids of the songs, in their order: the queue that MusicPlayer plays. */
    public static long[] getSongIds(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = songs.get(i).id;
        return ids;
    }
}
