/*
 * Plays audio as a bound service. One MediaPlayer plays raw resources whose names ActivityHelper
 * gives for each queued id, and the inner Player binder is both the interface clients call and
 * that player's completion and error listener. Player keeps the queue as given and the order
 * actually played, the current index, the shuffle and repeat modes and a count target. Each change
 * of song, play state or queue is announced by a broadcast, so screens read the state again
 * through the binder. When a song ends, the next index comes from count mode, then repeat-one,
 * then a plain step forward.
 */
package com.zallalor.timber.service;

import allgod.manthra.R;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.zallalor.timber.ActivityHelper;

import java.util.Random;

/**
 * Plays the queue with one MediaPlayer and tells the screens through broadcasts
 * com.zallalor.timber.metachanged, playstatechanged, refresh, playlistchanged and trackerror.
 */
public class MusicService extends Service {

    private MediaPlayer mediaPlayer;
    private Player player;

    @Override
    public void onCreate() {
        super.onCreate();
        // Player is created before the listeners are set, because it is registered as both of
        // them.
        player = new Player();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(player);
        mediaPlayer.setOnErrorListener(player);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return player;
    }

    @Override
    public void onDestroy() {
        // Frees the native player; any later call on it from the binder throws
        // IllegalStateException.
        mediaPlayer.release();
        super.onDestroy();
    }

    private void send(String what) {
        sendBroadcast(new Intent("com.zallalor.timber." + what));
    }

    /** The in-process binder, which is the service's interface. */
    private class Player extends Binder implements MusicServiceInterface,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private final Random random = new Random();
        private final ActivityHelper helper = new ActivityHelper(MusicService.this);
        /**
         * The same "manthra" file that SongLoader reads; here it also holds the running play count
         * under "count".
         */
        private final SharedPreferences prefs = getSharedPreferences("manthra", Context.MODE_PRIVATE);
        /** The queue as given, and as played (shuffled when shuffle is on). */
        private long[] original = new long[0];
        /**
         * Starts as the same empty array, so the queue.length checks report an empty queue until
         * open runs.
         */
        private long[] queue = original;
        /**
         * Index into queue of the current song; after a shuffle, 0 is the song that was playing.
         */
        private int pos;
        private int shuffle;
        private int repeat;
        /**
         * Count-mode target; 0 means count mode is off.
         */
        private int counter;

        @Override
        public void open(long[] list, int position) {
            // The caller's array is stored as is, without a copy.
            original = list;
            queue = list;
            pos = position;
            // shuffleQueue moves the chosen song to the front and sets pos to 0, so playAt(pos)
            // below still starts the song that was asked for.
            if (shuffle == 1) shuffleQueue();
            send("playlistchanged");
            playAt(pos);
        }

        /** Puts the song at pos in original first and the others after it in random order. */
        private void shuffleQueue() {
            // Example: original {10,11,12,13} with pos 2; after the swap q is {12,11,10,13}, and
            // the loop then only reorders slots 1 to 3.
            long[] q = original.clone();
            swap(q, 0, pos);
            // A Fisher–Yates shuffle limited to slots 1..n-1: j = 1 + nextInt(i) lies in 1..i, so
            // slot 0 (the current song) never moves, and with one or two songs nothing is
            // reordered.
            for (int i = q.length - 1; i > 1; i--) swap(q, i, 1 + random.nextInt(i));
            queue = q;
            pos = 0;
        }

        private void swap(long[] a, int i, int j) {
            long t = a[i];
            a[i] = a[j];
            a[j] = t;
        }

        private void playAt(int position) {
            pos = position;
            // reset brings the player back to idle from any state, which setDataSource requires.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(MusicService.this, Uri.parse("android.resource://"
                        + getPackageName() + "/raw/" + helper.getFileName(queue[pos])));
                // prepare is synchronous and blocks until the resource is ready to start.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // Any failure to load or start, including an index outside the queue, broadcasts
                // trackerror with the track name; pos is already updated, and metachanged and
                // playstatechanged still follow.
                sendTrackError();
            }
            send("metachanged");
            send("playstatechanged");
        }

        private void sendTrackError() {
            sendBroadcast(new Intent("com.zallalor.timber.trackerror").putExtra("trackname", getTrackName()));
        }

        /** The position one step away, wrapping at the ends unless repeat is off (then -1). */
        private int step(int by) {
            int p = pos + by;
            if (p >= 0 && p < queue.length) return p;
            // Example with 4 songs: pos 3 stepping +1 gives 4, which is -1 with repeat off and
            // (4+4)%4 = 0 otherwise; pos 0 stepping -1 gives (-1+4)%4 = 3, since adding the length
            // keeps the remainder from going negative.
            return repeat == 0 ? -1 : (p + queue.length) % queue.length;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            int p = step(1);
            // Count mode comes before repeat. With counter 3 and a stored count of 0, the song
            // replays at count 1 and at count 2; at count 3 playback stops, leaving 2 stored.
            if (counter > 0) {
                int count = prefs.getInt("count", 0) + 1;
                p = count < counter ? pos : -1;
                if (p >= 0) prefs.edit().putInt("count", count).commit();
            } else if (repeat == 2) {
                // Repeat one replays the same song; repeat all needs no case here because step
                // already wraps.
                p = pos;
            }
            if (p >= 0) {
                playAt(p);
            } else {
                // Nothing to play: the player stays on the finished song and screens are only told
                // to refresh.
                send("metachanged");
                send("playstatechanged");
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            sendTrackError();
            send("playstatechanged");
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        @Override
        public void setCounter(int target) {
            counter = target;
        }

        @Override
        public void play() {
            // Nothing has been opened yet, so there is no song to start.
            if (queue.length == 0) return;
            mediaPlayer.start();
            send("metachanged");
            send("playstatechanged");
        }

        @Override
        public void pause() {
            mediaPlayer.pause();
            send("metachanged");
            send("playstatechanged");
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        @Override
        public void next() {
            int p = step(1);
            if (p >= 0) playAt(p);
        }

        @Override
        public void prev() {
            int p = step(-1);
            if (p >= 0) playAt(p);
        }

        @Override
        public void seek(long position) {
            mediaPlayer.seekTo((int) position);
        }

        @Override
        public long position() {
            return mediaPlayer.getCurrentPosition();
        }

        @Override
        public long duration() {
            return mediaPlayer.getDuration();
        }

        @Override
        public int getShuffleMode() {
            return shuffle;
        }

        /** Keeps the current song and reorders the queue around it. */
        @Override
        public void setShuffleMode(int mode) {
            shuffle = mode;
            // With an empty queue only the mode is stored.
            if (queue.length > 0) {
                long current = queue[pos];
                queue = original;
                // A search with no bound, which ends because queue is always original or a
                // shuffled copy of it, so the current id is in original; if an id appears twice,
                // its first place wins.
                for (pos = 0; original[pos] != current; pos++) ;
                // Turning shuffle off leaves pos at the song's place in the original order, so
                // playback goes on from there in list order.
                if (mode == 1) shuffleQueue();
                send("playlistchanged");
            }
            send("refresh");
        }

        @Override
        public int getRepeatMode() {
            return repeat;
        }

        @Override
        public void setRepeatMode(int mode) {
            repeat = mode;
            send("refresh");
        }

        @Override
        public String getTrackName() {
            return queue.length == 0 ? null : helper.getDisplayName(queue[pos]);
        }

        @Override
        public String getAlbumName() {
            return queue.length == 0 ? null : getString(R.string.app_name);
        }

        /** Songs carry only a title, so there is no artist to name. */
        @Override
        public String getArtistName() {
            return null;
        }

        @Override
        public int getQueuePosition() {
            return pos;
        }

        @Override
        public long getAudioId() {
            // -1 stands for "no song"; SongLoader's ids are list indices, so they start at 0.
            return queue.length == 0 ? -1 : queue[pos];
        }
    }
}
