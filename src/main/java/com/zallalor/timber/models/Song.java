package com.zallalor.timber.models;

/**
 * A bundled song: its index in the sorted "data" list and its title.
 */
public class Song {

    public final long id;
    public final String title;

    public Song(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
