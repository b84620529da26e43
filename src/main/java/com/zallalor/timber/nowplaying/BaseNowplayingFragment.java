/*
 * Shows the currently playing track and its controls, reading all track and player state from the
 * static MusicPlayer calls and writing it into whatever views the subclass layout provides.
 * Subclasses pass their inflated root to bindViews, which finds the views and then wires
 * listeners, fills text and starts the position updater through refreshNowPlaying. The "manthra"
 * preferences file is shared state: "ad" counts skips for interstitials, "timer", "count" and
 * "counter" drive the counter display, and "fav_new" holds favourites as a sorted JSON array.
 * onCreate must run before bindViews, because bindViews uses the theme name, accent colour and
 * preferences set there.
 */
package com.zallalor.timber.nowplaying;

import allgod.manthra.R;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zallalor.timber.ActivityHelper;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.SetAsAdapter;
import com.zallalor.timber.WrapContentLinearLayoutManager;
import com.zallalor.timber.activities.BaseActivity;
import com.zallalor.timber.adapter.SongAdapterWithAds;
import com.zallalor.timber.loaders.SongLoader;
import com.zallalor.timber.listeners.MusicStateListener;
import com.zallalor.timber.utils.MusicUtils;
import com.zallalor.timber.utils.ThemeUtils;
import com.zallalor.timber.utils.ViewClickHandler;
import com.zallalor.timber.widgets.CircularSeekBar;
import com.zallalor.timber.widgets.DividerItemDecoration;
import com.zallalor.timber.widgets.PlayPauseButton;
import com.zallalor.timber.widgets.PlayPauseDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for now-playing screens. A view id missing from a subclass layout leaves its field null, so
 * most view work below checks for null first.
 */
public class BaseNowplayingFragment extends Fragment implements MusicStateListener {

    ImageView albumArt;
    LinearLayout playbackControls;
    ImageView shuffleButton;
    ImageView repeatButton;

    MaterialIconView previousButton;
    MaterialIconView nextButton;
    PlayPauseButton playPauseButton;
    FloatingActionButton playPauseFloating;
    View playPauseWrapper;
    SongAdapterWithAds adapter;
    RecyclerView recyclerView;
    CircularSeekBar circularSeekBar;
    InterstitialAd interstitialAd;
    /**
     * Set to 1 by the ad listener when an interstitial loads and back to 0 on failure or close;
     * showInterstitialAd asks the ad itself through isLoaded.
     */
    int adLoaded=0;
    /**
     * The drawable inside the floating play/pause button; syncFloatingState and
     * floatingClickListener morph it between its play and pause shapes.
     */
    PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    String themeName;
    int accentColor;
    /**
     * Opened in onCreate in private mode; the editor is kept so the skip listeners can update the
     * "ad" counter without creating a new one on each click.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView titleView;
    TextView albumView;
    TextView countView;

    TextView artistView;
    TextView durationView;
    TextView elapsedTimeView;
    SeekBar progressBar;
    ProgressDialog progressDialog;
    /**
     * 1 when the current track's display name is found in "fav_new", otherwise 0; the favourite
     * menu item reads it to choose between adding and removing.
     */
    int favorited=0;

    /**
     * Polls the player position in milliseconds, moves the seek bar and shows elapsed time in
     * seconds (75000 ms becomes 75 passed to formatTime). It reposts itself every 50 ms only while
     * playing, so the loop ends on pause until refreshNowPlaying posts it again.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (progressBar != null) {
                final long position = MusicPlayer.position();
                progressBar.setProgress((int) position);
                if (elapsedTimeView != null && getActivity() != null)
                    elapsedTimeView.setText(MusicUtils.formatTime(getActivity(), position / 1000));
            }

            if (MusicPlayer.isPlaying()) {
                progressBar.postDelayed(progressUpdater, 50);
            }
        }
    };
    /**
     * Same polling loop as progressUpdater, driving the circular seek bar.
     */
    public Runnable circularProgressUpdater = new Runnable() {

        @Override
        public void run() {
            if (circularSeekBar != null) {
                final long position = MusicPlayer.position();
                circularSeekBar.setProgress((int) position);
                if (elapsedTimeView != null && getActivity() != null)
                    elapsedTimeView.setText(MusicUtils.formatTime(getActivity(), position / 1000));
            }

            if (MusicPlayer.isPlaying()) {
                circularSeekBar.postDelayed(circularProgressUpdater, 50);
            }
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BaseNowplayingFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here so bindViews and the icon updaters can colour views with the current
        // theme's accent.
        themeName = ThemeUtils.getThemeName(getActivity());
        accentColor = Config.accentColor(getActivity(), themeName);

        prefs = getActivity().getSharedPreferences(
                "manthra", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

    }

    /**
     * Must be called after onCreate, with a root view from a layout holding these ids; any id the
     * layout lacks yields a null field. It ends by calling setupListeners, so listener wiring only
     * sees views found here.
     */
    public void bindViews(View rootView) {
        albumArt = (ImageView) rootView.findViewById(R.id.album_art);

        playbackControls = (LinearLayout) rootView.findViewById(R.id.playbackctrl);
        shuffleButton = (ImageView) rootView.findViewById(R.id.shuffle);
        repeatButton = (ImageView) rootView.findViewById(R.id.repeat);

        nextButton = (MaterialIconView) rootView.findViewById(R.id.next);
        previousButton = (MaterialIconView) rootView.findViewById(R.id.previous);
        playPauseButton = (PlayPauseButton) rootView.findViewById(R.id.playpause);
        playPauseFloating = (FloatingActionButton) rootView.findViewById(R.id.playpausefloating);
        playPauseWrapper = rootView.findViewById(R.id.playpausewrapper);
        // A local copy that shadows the field, reopening the same file in multi-process mode to
        // read the "timer" flag.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "manthra", Context
                .MODE_MULTI_PROCESS);
        countView=(TextView) rootView.findViewById(R.id.count);
        String timerFlag = prefs.getString("timer","");
        // Only the exact string "true" counts; a missing key gives "", which keeps the playback
        // controls visible.
        if (timerFlag.equals("true")) {
            playbackControls.setVisibility(View.GONE);
            countView.setTextColor(accentColor);
        }else{
            playbackControls.setVisibility(View.VISIBLE);
        }
        titleView = (TextView) rootView.findViewById(R.id.song_title);
        albumView = (TextView) rootView.findViewById(R.id.song_album);
        artistView = (TextView) rootView.findViewById(R.id.song_artist);

        durationView = (TextView) rootView.findViewById(R.id.song_duration);
        elapsedTimeView = (TextView) rootView.findViewById(R.id.song_elapsed_time);
        progressBar = (SeekBar) rootView.findViewById(R.id.song_progress);


        // The toolbar is optional; when present it becomes the support action bar with an up arrow
        // and no title text.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("");
        }

        if (playPauseButton != null && getActivity() != null) playPauseButton.setColor(ContextCompat
                .getColor(getContext(), android.R.color
                        .white));

        // The accent-derived filter tints the drawable, and its starting shape matches the player
        // with no animation, because false is passed.
        if (playPauseFloating != null) {
            playPauseDrawable.setColorFilter(MusicUtils.getFilterColor(accentColor),
                    PorterDuff.Mode.MULTIPLY);
            playPauseFloating.setImageDrawable(playPauseDrawable);
            if (MusicPlayer.isPlaying()) playPauseDrawable.transformToPause(false);
            else playPauseDrawable.transformToPlay(false);
        }


        setupListeners();

    }

    /**
     * The theme key comes from the default preferences' "dark_theme" boolean. The interstitial
     * starts loading here so one can be ready by the time skips reach the threshold.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_theme", false)) {
            ATE.apply(this, "dark_theme");
        } else ATE.apply(this, "light_theme");

        loadInterstitialAd();

    }

    /**
     * refreshNowPlaying runs first so titles, seek bar range and the position updater are set
     * before any control can be pressed.
     */
    private void setupListeners() {
        refreshNowPlaying();
        if (recyclerView != null) setupRecyclerView();
        setupSeekBars();

        if (nextButton != null)
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example, if playcount were 5: presses that read 0 through 4 only increment.
                    // The press that reads 5 shows the ad and resets the count to 0, and the read
                    // at the end then sees 0 and stores 1. After that, every fifth press shows an
                    // ad.
                    int ad = prefs.getInt("ad", 0);

                    // show an interstitial once enough tracks have been skipped
                    if (ad >= getActivity().getResources().getInteger(R.integer.playcount)) {
                        showInterstitialAd();
                        prefsEditor.putInt("ad", 0).apply();
                    }


                    // The track change runs 200 ms later on the main thread. Any exception from
                    // the player is swallowed, and the adapter's highlighted position is updated
                    // only after the change succeeds.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                MusicPlayer.next();
                                updateAdapterPosition();

                            } catch (Exception e) {


                            }
                        }
                    }, 200);
                    // apply updates the in-memory value at once, so after a reset this read sees 0
                    // rather than the old count.
                    int ad1 = prefs.getInt("ad", 0);

                    prefsEditor.putInt("ad", ad1 + 1).commit();
                }
            });

        // Mirrors the next button, sharing the same "ad" counter, so skips in either direction add
        // up towards the same interstitial.
        if (previousButton != null) previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ad = prefs.getInt("ad", 0);

                if (ad >= getActivity().getResources().getInteger(R.integer.playcount)) {
                    showInterstitialAd();
                    prefsEditor.putInt("ad", 0).apply();
                }


                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            MusicPlayer.previous(getActivity(), false);
                            updateAdapterPosition();

                        } catch (Exception e) {


                        }
                    }
                }, 200);
                int ad1 = prefs.getInt("ad", 0);

                prefsEditor.putInt("ad", ad1 + 1).commit();


            }
        });
        // The wrapper and the floating button use separate listeners because they animate
        // different widgets.
        if (playPauseWrapper != null)
            playPauseWrapper.setOnClickListener(playPauseClickListener);
        if (playPauseFloating != null)
            playPauseFloating.setOnClickListener(floatingClickListener);

        updateShuffleIcon();
        updateRepeatIcon();


    }

    /**
     * Rebuilds a 30 dp shuffle icon from the player's current mode and re-attaches its click
     * listener on every call. A click cycles the shuffle mode and then redraws both icons, so each
     * shows the player's modes after the change.
     */
    public void updateShuffleIcon() {
        if (shuffleButton != null && getActivity() != null) {
            MaterialDrawableBuilder shuffleIcon = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                    .setSizeDp(30);
            if (getActivity() != null) {
                // Mode 0 uses the primary text colour. Any other mode uses the same accent colour lookup
                // that gave accentColor.
                if (MusicPlayer.getShuffleMode() == 0)
                    shuffleIcon.setColor(Config.textColorPrimary(getActivity(), themeName));
                else shuffleIcon.setColor(Config.accentColor(getActivity(), themeName));
            }
            shuffleButton.setImageDrawable(shuffleIcon.build());
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.cycleShuffle();
                    updateShuffleIcon();
                    updateRepeatIcon();
                }
            });
        }
    }

    public void updateRepeatIcon() {
        if (repeatButton != null && getActivity() != null) {
            MaterialDrawableBuilder repeatIcon = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                    .setSizeDp(30);
            if (getActivity() != null) {
                // Mode 0 uses the primary text colour; any other repeat mode uses the accent
                // colour.
                if (MusicPlayer.getRepeatMode() == 0)
                    repeatIcon.setColor(Config.textColorPrimary(getActivity(), themeName));
                else repeatIcon.setColor(Config.accentColor(getActivity(), themeName));
            }
            repeatButton.setImageDrawable(repeatIcon.build());
            repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.cycleRepeat();
                    updateRepeatIcon();
                    updateShuffleIcon();
                }
            });
        }
    }

    /**
     * Only changes made by the user seek, so positions written by progressUpdater don't feed back
     * into the player. Progress is in milliseconds because refreshNowPlaying sets the bar's max to
     * the track duration.
     */
    private void setupSeekBars() {
        if (progressBar != null)
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        try {
                            MusicPlayer.seek(progress);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        if (circularSeekBar != null)
            circularSeekBar.setOnSeekBarChangeListener(new
                                                               CircularSeekBar.OnCircularSeekBarChangeListener() {

                                                                   @Override
                                                                   public void onStartTrackingTouch(CircularSeekBar seekBar) {

                                                                   }

                                                                   @Override
                                                                   public void onProgressChanged(CircularSeekBar seekBar, int progress,
                                                                                 boolean fromUser) {
                                                                       // Unlike the linear bar, a failing seek here is not
                                                                       // caught.
                                                                       if (fromUser)
                                                                           MusicPlayer.seek(progress);

                                                                   }

                                                                   @Override
                                                                   public void onStopTrackingTouch(CircularSeekBar seekBar) {

                                                                   }
                                                               });
    }

    /**
     * Redraws everything from MusicPlayer. When refreshPending was set by a play/pause click, the
     * artwork load and favourite lookup are skipped once. All failures are swallowed, so views
     * that could not be set keep their old contents.
     */
    public void refreshNowPlaying() {
        try {
            if (!refreshPending && albumArt != null) {
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "manthra", Context.MODE_PRIVATE);

                if (getActivity() != null) {

                    ActivityHelper activityHelper = new
                            ActivityHelper(getActivity());


                    final String artworkUri = "assets://" + activityHelper.getFileName(MusicPlayer.getCurrentAudioId())
                            + ".jpg";
                    // On success the bitmap goes to the onArtworkLoaded hook and is shown through
                    // the memory-cached options. On failure the placeholder drawable is loaded
                    // synchronously for the hook, and the display is retried, which shows the
                    // placeholder through showImageOnFail.
                    ImageLoader.getInstance().displayImage(artworkUri,
                            albumArt, new
                                    DisplayImageOptions.Builder()
                                    .cacheInMemory(true).showImageOnFail(R.drawable.ic_empty_music2).build(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    onArtworkLoaded(loadedImage);
                                    ImageLoader.getInstance().displayImage(imageUri, albumArt,
                                            new
                                                    DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.ic_empty_music2)
                                                    .build());

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_empty_music2);
                                    onArtworkLoaded(bitmap);
                                    ImageLoader.getInstance().displayImage(imageUri, albumArt,
                                            new
                                                    DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable
                                                    .ic_empty_music2).build());
                                }
                            });

                }
                // Updates favorited from the current display name, so the favourite menu item acts
                // on the right track.
                isFavorite(new ActivityHelper(getActivity()).getDisplayName(MusicPlayer.getCurrentAudioId()));

            }

            // Cleared whether or not the artwork was skipped, so only one refresh is skipped per
            // play/pause click.
            refreshPending = false;
            if (playPauseButton != null) {
                syncPlayPauseState();
            }

            if (playPauseFloating != null)
                syncFloatingState();
            if (titleView != null)
                titleView.setText(MusicPlayer.getTrackName());
            if (albumView != null)
                albumView.setText(MusicPlayer.getAlbumName());
            // If the artist lookup throws, the artist line is blanked instead of showing the
            // previous track's artist.
            try {
                if (artistView != null)

                    artistView.setText(MusicPlayer.getArtistName());
            } catch (Exception e) {
                artistView.setText("");
            }
            if (durationView != null && getActivity() != null)
                durationView.setText(MusicUtils.formatTime(getActivity(), MusicPlayer
                        .duration() / 1000));

            // The max is the duration in milliseconds, to match the positions progressUpdater
            // writes. Pending callbacks are removed before reposting so repeated refreshes don't
            // start parallel 50 ms loops.
            if (progressBar != null) {
                progressBar.setMax((int) MusicPlayer.duration());
                if (progressUpdater != null)
                    progressBar.removeCallbacks(progressUpdater);
                progressBar.postDelayed(progressUpdater, 10);
            }
        } catch (Exception e) {

        }
        try {

            // Counter display for timer mode. The shown number is the stored count plus one over
            // "counter", which defaults to 108; count 4 with no counter gives "<count text>
            // 5/108".
            SharedPreferences prefs = getActivity().getSharedPreferences("manthra", Context
                    .MODE_MULTI_PROCESS);
            String timerFlag = prefs.getString("timer", "");
            if (timerFlag.equals("true")) {


                countView.setVisibility(View.VISIBLE);

                countView.setText(getActivity().getString(R.string.count) + " " + (prefs.getInt("count", 0) + 1) + "/" + prefs.getInt("counter", 108));

            } else {
                countView.setVisibility(View.GONE);
            }
        }catch (Exception e) {


        }
    }

    /**
     * Dismisses the loading dialog if it is still showing, so it does not outlive the fragment's
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final Exception ignored) {

        }
    }

    /**
     * The layout manager is set at once, while the song adapter is built off the main thread by
     * AdapterLoadTask.
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        if (getActivity() != null) {
            new AdapterLoadTask().execute("");
        }
    }

    /**
     * Animates only when the button's state differs from the player's, so repeated refreshes don't
     * replay the animation.
     */
    public void syncPlayPauseState() {
        if (MusicPlayer.isPlaying()) {
            if (!playPauseButton.isPlayed()) {
                playPauseButton.setPlayed(true);
                playPauseButton.playAnimation();
            }
        } else {
            if (playPauseButton.isPlayed()) {
                playPauseButton.setPlayed(false);
                playPauseButton.playAnimation();
            }
        }
    }

    /**
     * Snaps the floating drawable to the player's state with no animation.
     */
    public void syncFloatingState() {
        if (MusicPlayer.isPlaying()) playPauseDrawable.transformToPause(false);
        else playPauseDrawable.transformToPlay(false);
    }

    /**
     * Writes a static field, so every SongAdapterWithAds instance sees the new queue position.
     */
    public void updateAdapterPosition() {
        SongAdapterWithAds.currentPosition = MusicPlayer.getQueuePosition();
    }

    @Override
    public void notifyRefresh() {

    }

    /**
     * Besides refreshing, clears recycled rows and rebinds the whole list so every row is drawn
     * against the new track.
     */
    @Override
    public void notifyMetaChanged() {
        refreshNowPlaying();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getRecycledViewPool().clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hook for subclasses; it receives the loaded artwork, or the placeholder bitmap when loading
     * fails, and does nothing here.
     */
    public void onArtworkLoaded(Bitmap bitmap) {
    }

    @Override
    public void notifyPlaylistChanged() {

    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    public void registerListener() {
        ((BaseActivity) getActivity()).addListener(this);
    }

    /**
     * Attaches a click handler to rootView that finishes the host activity.
     */
    protected void bindBackButton(View rootView) {
        new ViewClickHandler() {

            @Override
            public void onViewClicked() {
                getActivity().finish();
            }

        }.attach(rootView);
    }

    /**
     * Set by both play/pause listeners and read then cleared by refreshNowPlaying.
     */
    private boolean refreshPending = false;
    /**
     * Flips the button's animation at once for quick feedback, then toggles playback 200 ms later
     * and rebinds the list so rows reflect the new state.
     */
    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshPending = true;
            if (!playPauseButton.isPlayed()) {
                playPauseButton.setPlayed(true);
                playPauseButton.playAnimation();

            } else {
                playPauseButton.setPlayed(false);
                playPauseButton.playAnimation();

            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MusicPlayer.playOrPause();
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 200);


        }
    };
    /**
     * Morphs towards the opposite of the current state with animation, then toggles playback after
     * 250 ms and rebinds the list.
     */
    private final View.OnClickListener floatingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshPending = true;

            if (MusicPlayer.isPlaying()) playPauseDrawable.transformToPlay(true);
            else playPauseDrawable.transformToPause(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MusicPlayer.playOrPause();
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 250);

        }
    };

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.nowplaying_menu, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    int[] tapCounts = {0, 0, 0, 0, 0};

    /**
     * The favourite item adds or removes according to favorited. The ringtone item lowercases the
     * file name and turns spaces into underscores ("Om Song" becomes "om_song"). The result of
     * super is always returned, so the item is also passed on.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.fav:
                if (favorited == 1) {
                    removeFromFavorites((int) MusicPlayer.getCurrentAudioId());
                } else {
                    addToFavorites((int) MusicPlayer.getCurrentAudioId());
                }
                break;
            case R.id.ringtone:
                String fileName = new ActivityHelper(getActivity()).getFileName(MusicPlayer.getCurrentAudioId());
                showSetAsDialog(fileName.replace(" ", "_").toLowerCase(), (int) MusicPlayer.getCurrentAudioId());
                break;
            case R.id.wallpaper:

                try {
                    if (getActivity() != null) {
                        System.out.println("id===" + MusicPlayer.getCurrentAudioId());

                        ActivityHelper activityHelper = new
                                ActivityHelper(getActivity());
                        WallpaperManager myWallpaperManager
                                = WallpaperManager.getInstance(getActivity());


                        // The wallpaper asset name uses the same lowercase, underscore form, plus
                        // ".jpg".
                        String filename = activityHelper.getFileName(MusicPlayer.getCurrentAudioId()).replace(" ", "_").toLowerCase() + ".jpg";
                        try (InputStream ims = getActivity().getAssets().open(filename)) {
                            myWallpaperManager.setStream(ims);
                        }
                        if (Build.VERSION.SDK_INT >= Build
                                .VERSION_CODES.N) {
                            // The asset is opened a second time because the first stream was used
                            // up setting the home wallpaper. Devices on API 24 (N) or later also
                            // get the lock screen through FLAG_LOCK.
                            try (InputStream ims = getActivity().getAssets().open(filename)) {
                                myWallpaperManager.setStream(ims, null, true, WallpaperManager.FLAG_LOCK);
                            }

                        }
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.wallpapersuccess), Toast.LENGTH_LONG).show();
                    }


                } catch (IOException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a "set as" dialog whose list comes from SetAsAdapter, which is handed the dialog
     * itself together with the file name and song id.
     */
    void showSetAsDialog(String fileName, int songID) {
        AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setTitle(getActivity().getString(R.string.setas));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alertlayout, null);

        mDialog.setView(dialoglayout);
        SetAsAdapter adapter = new SetAsAdapter((AppCompatActivity) getActivity(), mDialog, fileName, songID);
        ListView lv = (ListView) dialoglayout.findViewById(R.id.lv);
        lv.setAdapter(adapter);

        mDialog.show();

    }

    /**
     * Appends the current track's display name and audio id to "fav_new"; the id parameter is only
     * printed. Existing entries are not checked, so adding the same track twice stores two
     * entries. The list is sorted by name and written back, and favorited becomes 1. A parse or
     * write failure is printed and leaves the stored list and favorited unchanged.
     */
    private void addToFavorites(int id) {
        SharedPreferences prefs = getActivity().getSharedPreferences("manthra", Context.MODE_PRIVATE);
        System.out.println("addfav=" + id);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray;
            if (prefs.contains("fav_new")) {
                jsonArray = new JSONArray(prefs.getString("fav_new", ""));

            } else {
                jsonArray = new JSONArray();

            }
            jsonObject.put("name", new ActivityHelper(getActivity()).getDisplayName(MusicPlayer.getCurrentAudioId()));
            jsonObject.put("id", MusicPlayer.getCurrentAudioId());
            jsonArray.put(jsonObject);


            ArrayList<JSONObject> list = new ArrayList<JSONObject>();

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getJSONObject(i));
                    System.out.println("=arraylist=" + list.get(i).getString("name"));
                } catch (JSONException e) {
                    System.out.println("error arraylist=" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }

            // keep favourites sorted by name, ignoring case
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {

                    // An entry without a name compares as equal, so it keeps no defined place in
                    // the order.
                    return compareByName((JSONObject) o1, (JSONObject) o2);
                }

                public int compareByName(JSONObject o1, JSONObject o2) {
                    try {
                        return o1.getString("name").toLowerCase().compareTo(o2.getString("name").toLowerCase());
                    } catch (JSONException e) {
                        System.out.println("error sort=" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            // Rebuilds the array in sorted order. Adding "A" to a stored ["b"] stores ["A", "b"],
            // because case is ignored.
            JSONArray sortedJsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject1 = list.get(i);
                jsonObject1.put("name", list.get(i).getString("name"));
                jsonObject1.put("id", list.get(i).getLong("id"));

                sortedJsonArray.put(jsonObject1);

            }
            System.out.println("sort array====\n" + sortedJsonArray);
            prefs.edit().putString("fav_new", sortedJsonArray.toString()).apply();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.addfav_msg), Toast.LENGTH_SHORT).show();
            favorited = 1;
        } catch (Exception e) {
            System.out.println("error json=" + e.getLocalizedMessage());
        }
    }

    /**
     * Asks for confirmation first. The positive button re-reads the current audio id when clicked
     * and matches stored entries by that numeric id. On a match it stores a copy without that
     * index, shows a toast and sets favorited to 0. Cancel does nothing.
     */
    private void removeFromFavorites(final int id) {
        final SharedPreferences prefs = getActivity().getSharedPreferences("manthra", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        AlertDialog.Builder removeDialog = new AlertDialog.Builder(getActivity());

        removeDialog.setTitle(getActivity().getString(R.string.removefav));
        removeDialog.setMessage(getActivity().getString(R.string.removealertmsg));

        removeDialog.setNegativeButton(getActivity().getString(R.string.md_cancel_label), null);
        removeDialog.setPositiveButton(getActivity().getString(R.string.remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int id = (int) MusicPlayer.getCurrentAudioId();


                if (prefs.contains("fav_new")) {

                    JSONArray jsonArray;

                    try {
                        jsonArray = new JSONArray(prefs.getString("fav_new", ""));
                        System.out.println(jsonArray.length() + "==bef remove==" + prefs.getString("fav_new", ""));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (id == ((JSONObject) jsonArray.get(i)).getInt("id")) {
                                JSONArray updatedArray = removeArrayItem(jsonArray, i);
                                editor.putString("fav_new", updatedArray.toString()).apply();
                                Toast.makeText(getActivity(), getActivity().getString(R.string.removefav_msg), Toast.LENGTH_LONG).show();
                                favorited = 0;


                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        });

        removeDialog.show();
    }

    /**
     * Copies every element except the one at index. Source length 3 with index 1 yields items 0
     * and 2; an out-of-range index yields a full copy. If reading fails partway, the copy made so
     * far is returned.
     */
    public static JSONArray removeArrayItem(JSONArray source, int index) {
        JSONArray newJsonArray = new JSONArray();
        try {
            for (int i = 0; i < source.length(); i++) {
                System.out.println(i + "==array=" + index);
                if (i != index)
                    newJsonArray.put(source.get(i));

            }
            System.out.println(source.length() + "==array=" + newJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newJsonArray;
    }

    /**
     * Compares stored names to nameSong exactly, so case matters. A match sets favorited to 1 and
     * a miss sets it to 0. A parse failure returns false and leaves favorited as it was.
     */
    Boolean isFavorite(String nameSong) {
        SharedPreferences prefs = getActivity().getSharedPreferences("manthra", Context.MODE_PRIVATE);
        if (prefs.contains("fav_new")) {
            System.out.println(nameSong + "==name=" + prefs.getString("fav_new", ""));

            try {
                JSONArray jsonarray = new JSONArray(prefs.getString("fav_new", ""));

                for (int i = 0; i < jsonarray.length(); i++) {
                    if (((JSONObject) jsonarray.get(i)).getString("name").equals(nameSong)) {

                        favorited = 1;
                        return true;
                    }
                }
            } catch (JSONException e) {

                System.out.println("excption=" + e.getLocalizedMessage());
                return false;

            }
        }
        favorited = 0;
        return false;


    }

    /**
     * onPreExecute shows a non-cancellable loading dialog on the main thread. doInBackground
     * builds the adapter from all songs, returning "Executed", or null if the activity is gone.
     * onPostExecute attaches the adapter only for a non-null result.
     */
    private class AdapterLoadTask extends AsyncTask<String, Void, String> {

        protected String loadAdapter(String... params) {
            if (getActivity() != null) {
                adapter = new SongAdapterWithAds((AppCompatActivity) getActivity(), SongLoader.getAllSongs(getActivity()));
                return "Executed";
            }
            return null;
        }

        protected void onAdapterReady(String result) {
            if (result != null) {
                recyclerView.setAdapter(adapter);
                if (getActivity() != null)
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                recyclerView.scrollToPosition(MusicPlayer.getQueuePosition() - 1);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                if (!getActivity().isFinishing()) {

                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getResources()
                            .getString(R.string.loading));
                    progressDialog.show();
                }
            } catch (final Exception e) {
            }

        }

        @Override
        protected String doInBackground(String... params) {
            return loadAdapter(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onAdapterReady(result);
        }

    }

    /**
     * Creates a fresh interstitial with the unit id from resources and requests it. When an ad
     * closes, the listener calls this method again so the next one starts loading. Any exception
     * is swallowed, which can leave interstitialAd null.
     */
    private void loadInterstitialAd() {
       try { interstitialAd = new InterstitialAd(getActivity());
       interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
       AdRequest adRequest = new AdRequest.Builder().build();
       try {
           interstitialAd.loadAd(adRequest);
       }catch (Exception e){

       }
       interstitialAd.setAdListener(new AdListener() {
           @Override
           public void onAdLoaded() {
               adLoaded=1;
           }

           @Override
           public void onAdFailedToLoad(int errorCode) {
               super.onAdFailedToLoad(errorCode);
               System.out.println("ad fail");
               adLoaded=0;
           }

           @Override
           public void onAdClosed() {
               super.onAdClosed();
               // load the next interstitial once this one is dismissed
               adLoaded=0;
               loadInterstitialAd();
           }
       });}catch (Exception e){

       }
    }

    /**
     * Shows the ad only if it has finished loading. Otherwise the skip goes ahead with no ad,
     * though the caller has still reset the "ad" counter.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
