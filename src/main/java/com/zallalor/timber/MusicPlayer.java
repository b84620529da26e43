package com.zallalor.timber;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zallalor.timber.loaders.SongLoader;
import com.zallalor.timber.service.MusicService;
import com.zallalor.timber.service.MusicServiceInterface;
import com.zallalor.timber.utils.MusicUtils;

import java.util.Random;

/**
 * Static access to the music service that BaseActivity binds. Every call is safe while no service
 * is connected: it does nothing or returns a default.
 */
public class MusicPlayer {

    public static MusicServiceInterface service;

    /** Returned by bindToService; hand it back to unbindFromService. */
    public static final class ServiceToken {
        final ContextWrapper wrappedContext;
        final ServiceConnection connection;

        ServiceToken(ContextWrapper wrappedContext, ServiceConnection connection) {
            this.wrappedContext = wrappedContext;
            this.connection = connection;
        }
    }

    /** Starts MusicService and binds it to callback; null when it cannot be bound. */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        if (contextWrapper.bindService(new Intent(contextWrapper, MusicService.class), callback, 0)) {
            return new ServiceToken(contextWrapper, callback);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        token.wrappedContext.unbindService(token.connection);
    }

    /** Plays list from position; forceShuffle turns shuffle on first. */
    public static void playAll(Context context, long[] list, int position, long sourceId,
                               MusicUtils.PlaybackMode mode, boolean forceShuffle) {
        if (service == null) return;
        if (forceShuffle) service.setShuffleMode(1);
        service.open(list, position);
    }

    /** As playAll; with counter the song plays count times, then playback stops. */
    public static void playAllWithCounter(Context context, long[] list, int position, long sourceId,
                                          MusicUtils.PlaybackMode mode, boolean forceShuffle,
                                          boolean counter, int count) {
        if (service == null) return;
        service.setCounter(counter ? count : 0);
        playAll(context, list, position, sourceId, mode, forceShuffle);
    }

    public static void clearCounter() {
        if (service != null) service.setCounter(0);
    }

    /** Plays every song in shuffle, starting from a random one; ends count mode. */
    public static void shuffleAll(Context context) {
        long[] list = SongLoader.getSongIds(SongLoader.getAllSongs(context));
        clearCounter();
        playAll(context, list, new Random().nextInt(list.length), -1, MusicUtils.PlaybackMode.NA, true);
    }

    public static void playOrPause() {
        if (service == null) return;
        if (service.isPlaying()) service.pause();
        else service.play();
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static void next() {
        if (service != null) service.next();
    }

    /** The previous song; unless force, past the first 2 s the current song starts over instead. */
    public static void previous(Context context, boolean force) {
        if (service == null) return;
        if (force || service.position() < 2000) service.prev();
        else service.seek(0);
    }

    public static void seek(long position) {
        if (service != null) service.seek(position);
    }

    public static long position() {
        return service == null ? 0 : service.position();
    }

    public static long duration() {
        return service == null ? 0 : service.duration();
    }

    public static int getShuffleMode() {
        return service == null ? 0 : service.getShuffleMode();
    }

    /** Off, on. */
    public static void cycleShuffle() {
        if (service != null) service.setShuffleMode(1 - service.getShuffleMode());
    }

    public static int getRepeatMode() {
        return service == null ? 0 : service.getRepeatMode();
    }

    /** Off, all, current song, off. */
    public static void cycleRepeat() {
        if (service != null) service.setRepeatMode((service.getRepeatMode() + 1) % 3);
    }

    public static String getTrackName() {
        return service == null ? null : service.getTrackName();
    }

    public static String getAlbumName() {
        return service == null ? null : service.getAlbumName();
    }

    public static String getArtistName() {
        return service == null ? null : service.getArtistName();
    }

    public static int getQueuePosition() {
        return service == null ? 0 : service.getQueuePosition();
    }

    /** The current song's id, -1 when none. */
    public static long getCurrentAudioId() {
        return service == null ? -1 : service.getAudioId();
    }
}
