package com.zallalor.timber.listeners;

/**
 * Playback events that BaseActivity passes on from the music service's broadcasts.
 */
public interface MusicStateListener {

    /** The current song or its state changed (metachanged). */
    void notifyMetaChanged();

    /** refresh */
    void notifyRefresh();

    /** The queue changed (playlistchanged). */
    void notifyPlaylistChanged();
}
