package com.zallalor.timber.service;

import android.os.IBinder;

/**
 * What MusicPlayer asks of the music service. Positions and durations are in ms; shuffle is 0 or
 * 1, repeat 0 (off), 1 (all) or 2 (current song).
 */
public interface MusicServiceInterface {

    /** The service behind a binder that MusicService's onBind returned. */
    static MusicServiceInterface asInterface(IBinder binder) {
        return (MusicServiceInterface) binder;
    }

    /** Makes list the queue and plays list[position]. */
    void open(long[] list, int position);

    /** target > 0: each song plays target times before playback stops; 0 ends count mode. */
    void setCounter(int target);

    void play();

    void pause();

    boolean isPlaying();

    void next();

    void prev();

    void seek(long position);

    long position();

    long duration();

    int getShuffleMode();

    void setShuffleMode(int mode);

    int getRepeatMode();

    void setRepeatMode(int mode);

    String getTrackName();

    String getAlbumName();

    String getArtistName();

    int getQueuePosition();

    long getAudioId();
}
