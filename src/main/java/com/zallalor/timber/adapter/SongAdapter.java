/*
 * Provides the song list rows: a RecyclerView adapter that binds titles and asset album art,
 * starts playback on taps, and offers a per-row popup menu for favorites, wallpaper, ringtone and
 * play-count timer actions. Taps go through playSong, which counts plays in the "manthra"
 * preferences and either plays at once or waits for a full-screen interstitial to close before
 * playing. Favorites are a JSON array of name/id objects kept under "fav_new" in the same
 * preferences file, and the timer keys "timer", "counter" and "count" also live there. Two
 * interstitials are loaded: one shown as soon as it loads after enough plays, and one kept ready
 * to show before playback.
 */
package com.zallalor.timber.adapter;

import allgod.manthra.R;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalor.timber.ActivityHelper;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.SetAsAdapter;
import com.zallalor.timber.TimberApp;
import com.zallalor.timber.activities.NowPlayingActivity;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.MusicUtils;
import com.zallalor.timber.utils.PreferenceHelper;
import com.zallalor.timber.utils.ThemeUtils;
import com.zallalor.timber.widgets.MusicVisualizer;
import com.zallalor.timber.widgets.SectionTextProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements SectionTextProvider so a fast-scroll widget can show a letter for each row;
 * getSectionText supplies it.
 */
public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {

    private AppCompatActivity activity;
    private List<Song> songs;
    private String themeKey;
    private boolean darkMode;
    private boolean animateItems;
    /**
     * Ids of every song in list order, passed whole to MusicPlayer so playback continues through
     * the list from the tapped index.
     */
    private long[] songIds;

    /**
     * Interstitial loaded by loadShowAd and shown from its own onAdLoaded callback.
     */
    InterstitialAd showAd;
    /**
     * Interstitial shown before playback; fullAdReady tracks whether it has loaded, and its close
     * callback starts the deferred playback.
     */
    InterstitialAd nowPlayingAd;

    String storagePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    String alarmsDir = storagePath
            + "/media/alarms/";

    /**
     * Highest position animated so far; animateItem only animates rows past it, so rows scrolled
     * back into view appear without the slide.
     */
    private int lastAnimatedPosition = -1;

    private String ringtoneFile = "kiss_me.mp3";
    int clickCount = 0;
    private String ringtoneUri = "android.resource://" + "com.set.ringtone.from.raw.folder"
            + "/raw/" + "kiss_me";

    int lastPosition=-1;
    /**
     * prefs and settingsPrefs both open the "manthra" file, so keys written through either editor
     * are read by the other.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences settingsPrefs;
    SharedPreferences.Editor timerEditor;
    String source;
    /**
     * Caches the row's views once per inflated item so binding does not repeat findViewById.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        protected TextView title,timer;
        protected TextView artist;
        protected ImageView albumArt;
        protected ImageView popupMenu;
        private MusicVisualizer visualizer;
        LinearLayout row;

        public SongViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.song_title);
            this.timer = view.findViewById(R.id.timer);
            this.artist = view.findViewById(R.id.song_artist);
            this.albumArt = view.findViewById(R.id.albumArt);
            this.popupMenu = view.findViewById(R.id.popup_menu);
            this.visualizer = view.findViewById(R.id.visualizer);
            this.row = view.findViewById(R.id.row);
        }

    }

    /**
     * The adapter keeps the given list reference and indexes into it by position, so the list must
     * not change without the adapter being notified.
     */
    public SongAdapter(AppCompatActivity activity, List<Song> songList, String source, boolean darkMode, boolean animateItems) {
        this.songs = songList;
        this.activity = activity;
        this.darkMode = darkMode;
        try {
            // prefs is only assigned further down in this constructor, so this call returns the
            // ids without storing the "songsid" string.
            songIds = saveSongIds();
            themeKey = ThemeUtils.getThemeKey(activity);
        } catch (Exception e) {

        }

        // Ad loading is posted to the activity's UI thread; any failure is swallowed and only
        // leaves the full-screen ad unloaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityHelper helper = new ActivityHelper(activity);
                    if (helper.shouldShowAds()) {
                        loadNowPlayingAd();
                    }
                } catch (Exception e) {

                }
            }
        });

        this.animateItems = animateItems;
        this.source = source;
        if (activity != null) {
            prefs = activity.getSharedPreferences("manthra", Context.MODE_PRIVATE);
            settingsPrefs = activity.getSharedPreferences("manthra", Context.MODE_MULTI_PROCESS);
            timerEditor = settingsPrefs.edit();
            prefsEditor = prefs.edit();
            // Stores where this list came from under "fromplay"; the same source string later
            // picks the favorites menu when it contains "fav_new".
            prefsEditor.putString("fromplay", source).apply();
            // Assumes the application object is a TimberApp; a different Application class would
            // throw a ClassCastException here.
            tracker = ((TimberApp)activity.getApplicationContext()).getTracker();
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Row background follows the "dark_theme" default preference read for each new row, not
        // the darkMode flag passed to the constructor.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean darkTheme = prefs.getBoolean("dark_theme", false);

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_song1, viewGroup, false);
        if (darkTheme) {
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.window_background_dark));
        } else {
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // Everything in this method sits in one try block, so an exception ends binding for
            // this row without any report.
            Song song = this.songs.get(position);
            ((SongViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position, false);
                }
            });
            ((SongViewHolder) holder).row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position, false);
                }
            });
            ((SongViewHolder) holder).albumArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the art passes isImage true, which also opens NowPlayingActivity
                    // once playback starts.
                    playSong(position, true);
                }
            });
            ((SongViewHolder) holder).title.setText(song.title);
            // Show an interstitial once enough songs have been played
            if (prefs.getInt("ad", 0) >= activity.getResources().getInteger(R.integer.playcount)) {
                // The counter is reset before loading, so each ad needs another full round of
                // plays; the check runs on bind, not at the moment of the play.
                prefsEditor.remove("ad").apply();
                loadShowAd();
            }
            ActivityHelper helper = new ActivityHelper(activity);
            String artUri = "assets://" + helper.getImageName(song.id) + ".jpg";

            // resetViewBeforeLoading clears the recycled image first, and showImageOnFail shows
            // the empty-music placeholder when the asset is missing.
            ImageLoader.getInstance().displayImage(artUri, ((SongViewHolder) holder).albumArt, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.ic_empty_music2)
                    .resetViewBeforeLoading(true).build());
            // The row of the current track gets the accent color, and its visualizer shows only
            // while the player is actually playing.
            if (MusicPlayer.getCurrentAudioId() == song.id) {
                ((SongViewHolder) holder).title.setTextColor(Config.accentColor(activity, themeKey));
                if (MusicPlayer.isPlaying()) {
                    ((SongViewHolder) holder).visualizer.setColor(Config.accentColor(activity, themeKey));
                    ((SongViewHolder) holder).visualizer.setVisibility(View.VISIBLE);
                } else {
                    ((SongViewHolder) holder).visualizer.setVisibility(View.GONE);
                }
            } else {
                // Other rows use white text in dark mode or the theme's primary text color, and
                // always hide the visualizer left over from a recycled row.
                if (darkMode) {
                    ((SongViewHolder) holder).title.setTextColor(Color.WHITE);
                } else {
                    ((SongViewHolder) holder).title.setTextColor(Config.textColorPrimary(activity, themeKey));
                }
                ((SongViewHolder) holder).visualizer.setVisibility(View.GONE);
            }
            // Rows animate only when animation is requested, dark mode is on and the user setting
            // allows it; unless shouldAnimateAll is true, only positions from 11 up animate.
            if (animateItems && darkMode && PreferenceHelper.getInstance(activity).isAnimationEnabled()) {
                if (MusicUtils.shouldAnimateAll()) {
                    animateItem(holder.itemView, position);
                } else if (position > 10) {
                    animateItem(holder.itemView, position);
                }
            }
            // The popup listener is rebound each time so it captures this row's current position.
            setupPopupMenu((SongViewHolder) holder, position);
        }catch(Exception e ){

        }
    }
    /**
     * Starts playback of the whole list from position; isImage true means the tap came from the
     * album art and the player screen should open.
     */
    void playSong(int position, boolean isImage){
        // Counts plays under "ad" with a synchronous commit; onBindViewHolder reads the count to
        // decide when to load the other interstitial.
        int play_count = prefs.getInt("ad", 0);
        prefsEditor.putInt("ad", play_count + 1).commit();

        // Saved because the ad close callback replays from this index after the ad is dismissed.
        clickedPosition = position;

        // When a play-count timer is active, its running "count" is cleared so the count restarts
        // with the new song.
        if (settingsPrefs.getString("timer", "").equals("true"))
            timerEditor.remove("count");
        timerEditor.apply();

        // Playback starts after the full screen ad is closed
        if(prefs.getInt("full_ad", 0) == activity.getResources().getInteger(R.integer.full_ad) && fullAdReady==1) {
            // Playback is deferred to nowPlayingAd's onAdClosed, which uses clickedPosition; it is
            // chosen only when "full_ad" equals the full_ad integer resource exactly and the ad
            // reported loaded.
            showNowPlayingAd(isImage);
        }else {
            // -1 and PlaybackMode.NA are passed unchanged to MusicPlayer; the index into songIds
            // selects the starting song.
            MusicPlayer.playAll(activity, songIds, position, -1, MusicUtils.PlaybackMode.NA, false);
            if ((isImage)) {
                activity.startActivity(new Intent(activity, NowPlayingActivity.class));
            }
        }
    }

    /**
     * Analytics tracker from the application, used for favorite, wallpaper and timer events.
     */
    Tracker tracker;
    int pendingCount=0;
    /**
     * 1 after nowPlayingAd loads, 0 after a load failure or after it closes; playSong shows the ad
     * only when it is 1.
     */
    int fullAdReady=0;
    /**
     * Each call replaces nowPlayingAd with a new instance, so only the latest ad's listener drives
     * the deferred playback.
     */
    void loadNowPlayingAd(){
        nowPlayingAd = new InterstitialAd(activity);
        nowPlayingAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        nowPlayingAd.loadAd(adRequest);
        nowPlayingAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                fullAdReady=1;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                fullAdReady=0;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    // Opens the player screen and starts the list from the tapped index, then
                    // preloads the next ad when ads still apply.
                    activity.startActivity(new Intent(activity, NowPlayingActivity.class));
                    MusicPlayer.playAll(activity, songIds, clickedPosition, -1, MusicUtils.PlaybackMode.NA, false);
                    ActivityHelper helper = new ActivityHelper(activity);
                    if(helper.shouldShowAds()){
                        loadNowPlayingAd();
                    }
                }catch(Exception e){

                }
                // Reset after closing because a shown interstitial cannot be shown again; the
                // reload above sets it back to 1 when it loads.
                fullAdReady=0;
            }
        });
    }
    /**
     * Builds a fresh interstitial and shows it immediately once loaded; failures and closes do
     * nothing further.
     */
    private void loadShowAd() {
        showAd = new InterstitialAd(activity);
        showAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        showAd.loadAd(adRequest);
        showAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad appears as soon as it loads, which can be well after the bind that
                // requested it.
                showAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    int clickedPosition = -1;
    private void showAd() {
        // Activity.isDestroyed exists only from API 17, so on older devices this ad is never
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (showAd.isLoaded() && !activity.isDestroyed()) {
                showAd.show();
            }
        }
    }

    /**
     * Shows the full-screen ad when loaded; otherwise an art tap still opens the player screen.
     */
    private void showNowPlayingAd(boolean isImage) {
        if (nowPlayingAd.isLoaded()) {
            nowPlayingAd.show();
        }else{
            if((isImage)){
                activity.startActivity(new Intent(activity, NowPlayingActivity.class));
            }
        }
    }
    /**
     * Asks before clearing the timer; on OK it removes all three timer keys and resets
     * MusicPlayer's own counter.
     */
    void confirmRemoveTimer(){
        AlertDialog.Builder removeDialog = new AlertDialog.Builder(activity);
        removeDialog.setMessage(activity.getString(R.string.notimer_msg));
        removeDialog.setTitle(activity.getString(R.string.notimer_title));
        removeDialog.setNegativeButton(activity.getString(R.string.md_cancel_label),null);
        removeDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timerEditor.remove("timer");
                timerEditor.remove("counter");
                timerEditor.remove("count");
                timerEditor.apply();
                MusicPlayer.clearCounter();
                dialog.dismiss();
            }
        });
        removeDialog.show();
    }

    /**
     * The popup menu passes the row's position in this list. It goes unchanged to
     * playAllWithCounter.
     */
    void showTimerDialog(final int position) {
        // The dialog is shown before the buttons are looked up, so findViewById runs on the
        // inflated layout already attached to it.
        final AlertDialog timerDialog = new AlertDialog.Builder(activity).create();
        timerDialog.setTitle(activity.getString(R.string.timer));

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.timerlayout, null);
        timerDialog.setView(dialogView);
        timerDialog.show();
        final EditText count = (EditText) dialogView.findViewById(R.id.count);
        Button submit=(Button)dialogView.findViewById(R.id.submit);
        Button cancel=(Button)dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intCount=0;
                // Input must have 1 to 4 characters; an empty field shows the "empty" message and
                // nothing is saved.
                if(count.getText().length()>0 && count.getText().length()<=4) {

                    try{
                        // Text that is not a number shows the "empty" message and leaves intCount
                        // at 0, so the "valid_count" message follows too; for example "ab" shows
                        // both.
                        intCount=Integer.parseInt(count.getText().toString());
                    }catch(Exception e){
                        Toast t=Toast.makeText(activity,activity.getResources().getString(R.string.empty),Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER,0,0);
                        t.show();
                    }

                    // Only 1 to 9999 is accepted; "12" passes, while "-5" or "0" parse but show
                    // the "valid_count" message.
                    if(intCount>0 && intCount<=9999) {
                        timerEditor.putInt("counter", intCount);
                        timerEditor.remove("count");
                        timerEditor.putString("timer", "true");
                        // Saves the target count and marks the timer on with a synchronous commit
                        // before playback starts, clearing any running "count".
                        timerEditor.commit();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("Count")
                                .build());
                        // Starts the whole list at this row with the counter; the extra true and
                        // intCount go unchanged to playAllWithCounter.
                        MusicPlayer.playAllWithCounter(activity, songIds, position, -1, MusicUtils.PlaybackMode.NA, false, true, intCount);
                        timerDialog.dismiss();
                    }else{
                        Toast t=Toast.makeText(activity,activity.getResources().getString(R.string.valid_count),Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER,0,0);t.show();
                    }
                }else{
                    Toast t=Toast.makeText(activity,activity.getResources().getString(R.string.empty),Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER,0,0);
                    t.show();
                }
            }
        });
    }

    /**
     * Builds the popup on each tap, so the menu variant and the timer item reflect preferences and
     * player state at that moment.
     */
    private void setupPopupMenu(SongViewHolder holder, final int position) {
        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // The analytics event is sent when the item is picked, before the user
                            // answers the confirmation dialog.
                            case R.id.popup_song_remove_fav:
                                System.out.println("remove");
                                confirmRemoveFavorite(position);
                                String removedTitle = songs.get(position).title;
                                try {
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Action")
                                            .setAction("Fav_del_" + removedTitle)
                                            .build());

                                } catch (Exception e) {

                                }
                                break;
                            case R.id.popup_song_add_fav:
                                String songTitle = songs.get(position).title;
                                try {
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Action")
                                            .setAction("Fav_add_" + songTitle)
                                            .build());

                                } catch (Exception e) {

                                }
                                // Preferences and editor are reopened here, replacing the shared
                                // fields that other methods also use.
                                prefs = activity.getSharedPreferences("manthra", Context.MODE_PRIVATE);
                                prefsEditor = prefs.edit();
                                // Duplicates are checked by title, so two songs with the same
                                // title count as one favorite.
                                if (prefs.contains("fav_new")) {
                                    System.out.println("alreadyexist=" + isFavorite(songTitle));
                                    if (isFavorite(songTitle) == false) {
                                        addFavorite(position);
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.fav_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    addFavorite(position);
                                }
                                break;
                            // Sets both home and lock wallpaper from an asset named after the
                            // title.
                            case R.id.popup_song_set_wallpaper:
                                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
                                try {
                                    // Title spaces become underscores and the name is lowercased,
                                    // e.g. "Om Namah" gives "om_namah.jpg"; a missing asset throws
                                    // IOException and no success message shows.
                                    String wallpaperAsset = songs.get(position).title.replace(" ", "_").toLowerCase() + ".jpg";
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Action")
                                            .setAction("Wallpaper_" + wallpaperAsset)
                                            .build());
                                    try (InputStream ims = activity.getAssets().open(wallpaperAsset)) {
                                        myWallpaperManager.setStream(ims);
                                    }
                                    // The first stream is used up, so the lock screen gets a fresh one
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        try (InputStream ims = activity.getAssets().open(wallpaperAsset)) {
                                            myWallpaperManager.setStream(ims, null, true, WallpaperManager.FLAG_LOCK);
                                        }
                                    Toast.makeText(activity, activity.getResources().getString(R.string.wallpapersuccess), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case R.id.popup_song_count:
                                // The row's position in this list is the timer's position.
                                showTimerDialog(position);
                                break;
                            // Only reachable when the item is visible, which needs an active timer
                            // on the currently playing song.
                            case R.id.popup_song_nocount:
                                confirmRemoveTimer();
                                break;
                            case R.id.popup_song_set_ringtone:
                                // Same name rule as the wallpaper without the extension; the id is
                                // cast to int and both go to the set-as dialog.
                                String ringtoneName = songs.get(position).title.replace(" ", "_").toLowerCase();
                                int ringtoneSongId = (int) songs.get(position).id;
                                showSetAsDialog(ringtoneName,ringtoneSongId);
                                break;
                        }
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });
                // Taken before inflating because inflate adds the items into this same Menu
                // object.
                Menu menu = popupMenu.getMenu();
                // Lists opened from favorites, and songs whose title is already a favorite, use
                // the favorites menu; others get the plain menu.
                if (source.contains("fav_new")) {
                    popupMenu.inflate(R.menu.popup_song_fav);
                    if (prefs.getString("timer", "").equals("true") && MusicPlayer.getCurrentAudioId() == songs.get(position).id)
                        menu.findItem(R.id.popup_song_nocount).setVisible(true);
                    else
                        menu.findItem(R.id.popup_song_nocount).setVisible(false);
                } else if(isFavorite(songs.get(position).title)){
                    // In every branch the "remove timer" item shows only when "timer" is "true"
                    // and this row's song is the one playing.
                    popupMenu.inflate(R.menu.popup_song_fav);

                    if (prefs.getString("timer", "").equals("true") && MusicPlayer.getCurrentAudioId() == songs.get(position).id)
                        menu.findItem(R.id.popup_song_nocount).setVisible(true);
                    else
                        menu.findItem(R.id.popup_song_nocount).setVisible(false);
                }
                else {
                    popupMenu.inflate(R.menu.popup_song);
                    if (prefs.getString("timer", "").equals("true") && MusicPlayer.getCurrentAudioId() == songs.get(position).id)
                        menu.findItem(R.id.popup_song_nocount).setVisible(true);
                    else
                        menu.findItem(R.id.popup_song_nocount).setVisible(false);
                }
                popupMenu.show();
            }
        });
    }

    /**
     * SetAsAdapter receives the dialog, name and id and builds the choices shown in the dialog's
     * list.
     */
    void showSetAsDialog(final String filename, final int songid) {

        final String[] items = {activity.getResources().getString(R.string.call),activity.getResources().getString(R.string.msgnotify), activity.getResources().getString(R.string.alarm), activity.getResources().getString(R.string.assigncontact)};
        final AlertDialog setasDialog = new AlertDialog.Builder(activity).create();
        setasDialog.setTitle(activity.getString(R.string.setas));
        LayoutInflater inflater=activity.getLayoutInflater();
        View v=inflater.inflate(R.layout.alertlayout,null);
        setasDialog.setView(v);
        ListView lv=(ListView)v.findViewById(R.id.lv);
        SetAsAdapter setAsAdapter=new SetAsAdapter(activity,setasDialog,filename,songid);
        lv.setAdapter(setAsAdapter);
        setasDialog.show();
    }

    /**
     * Appends this song to the stored favorites, re-sorts by name ignoring case, and writes the
     * whole array back to "fav_new".
     */
    private void addFavorite(int position) {
        System.out.println("addfav=" + position);
        JSONObject json = new JSONObject();
        JSONArray favorites;
        try {
            // A stored value that is not a JSON array throws into the outer catch, so nothing is
            // saved and no message is shown.
            if (prefs.contains("fav_new")) {
                favorites = new JSONArray(prefs.getString("fav_new", ""));
            } else
                favorites = new JSONArray();
            // Each entry holds the title under "name" and the song id under "id"; removal later
            // matches on "id".
            json.put("name", songs.get(position).title);
            json.put("id", songs.get(position).id);
            favorites.put(json);

            ArrayList<JSONObject> array = new ArrayList<JSONObject>();
            for (int i = 0; i < favorites.length(); i++) {
                try {
                    array.add(favorites.getJSONObject(i));
                    System.out.println("=arraylist=" + array.get(i).getString("name"));

                } catch (JSONException e) {
                    System.out.println("error arraylist=" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            // JSON array contents is now in  array list
            Collections.sort(array, new Comparator<JSONObject>() {
                // Case is ignored, so "ganesh" sorts before "Om"; an entry missing "name" compares
                // as equal to the other.
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int compare = 0;

                    try {
                        System.out.println(b.getString("name") + "===arraylist=" + a.getString("name"));
                        compare = a.getString("name").toLowerCase().compareTo(b.getString("name").toLowerCase());
                    } catch (JSONException e) {
                        System.out.println("error sort=" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                    return compare;
                }
            });

            // Rebuilt from the sorted list because the org.json JSONArray has no sort of its own.
            JSONArray sortJsonArray = new JSONArray();
            for (int i = 0; i < array.size(); i++) {
                sortJsonArray.put(array.get(i));
            }
            System.out.println("sort array====\n" + sortJsonArray);
            //Save current favourite items
            prefsEditor.putString("fav_new", sortJsonArray.toString()).apply();
            Toast.makeText(activity, activity.getResources().getString(R.string.addfav_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

            // Any failure, including a bad stored value, ends here without saving.
            System.out.println("error json=" + e.getLocalizedMessage());
        }

    }

    /**
     * Shows a confirmation; on confirm, entries in "fav_new" whose id equals this song's id are
     * removed.
     */
    private void confirmRemoveFavorite(final int position) {
        prefs = activity.getSharedPreferences("manthra", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AlertDialog.Builder removeDialog = new AlertDialog.Builder(activity);
        removeDialog.setTitle(activity.getString(R.string.removefav));
        removeDialog.setMessage(activity.getString(R.string.removealertmsg));
        removeDialog.setNegativeButton(activity.getString(R.string.md_cancel_label), null);
        removeDialog.setPositiveButton(activity.getString(R.string.remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The long id is narrowed to int to match the int read back from each JSON entry.
                int songId = (int) songs.get(position).id;
                if (prefs.contains("fav_new")) {
                    try {
                        JSONArray inputJsonArray = new JSONArray(prefs.getString("fav_new", ""));
                        System.out.println(inputJsonArray.length() + "==bef remove==" + prefs.getString("fav_new", ""));
                        for (int f = 0; f < inputJsonArray.length(); f++) {
                            JSONObject jsonObject = (JSONObject) inputJsonArray.get(f);
                            System.out.println(position + "==i==" + songId + "==" + jsonObject.getInt("id"));
                            if (songId == jsonObject.getInt("id")) {
                                // removeJsonItem builds a new array without index f; the result is
                                // saved, then the activity is recreated so the list reloads.
                                JSONArray outputJsonArray = removeJsonItem(inputJsonArray, f);
                                prefsEditor.putString("fav_new", outputJsonArray.toString()).apply();
                                notifyDataSetChanged();
                                activity.recreate();
                                Toast.makeText(activity, activity.getString(R.string.removefav_msg), Toast.LENGTH_LONG).show();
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
     * Returns a new array holding every element except the one at index; an index outside the
     * array returns a full copy. For a length-3 array and index 1 the result holds elements 0 and
     * 2.
     */
    public static JSONArray removeJsonItem(final JSONArray ar, final int index) {
        final JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < ar.length(); i++) {
                System.out.println(i + "==array=" + index);
                if (i != index) {
                    result.put(ar.get(i));
                }
            }
            System.out.println(ar.length() + "==array=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reports whether any stored favorite's name equals this title exactly, case included.
     */
    Boolean isFavorite(String name) {
        if (prefs.contains("fav_new")) {
            Boolean alreadyExist = false;
            System.out.println("name=" + prefs.getString("fav_new", ""));
            JSONArray inputJsonArray;
            try {
                inputJsonArray = new JSONArray(prefs.getString("fav_new", ""));
                for (int f = 0; f < inputJsonArray.length(); f++) {
                    JSONObject jsonObject = (JSONObject) inputJsonArray.get(f);
                    String oldName = jsonObject.getString("name");
                    // The loop stops at the first match; a parse error keeps the answer found so
                    // far, which is false when nothing matched yet.
                    if (oldName.equals(name)) {
                        alreadyExist = true;
                        break;
                    } else {
                        alreadyExist = false;
                    }
                }
            } catch (JSONException e) {
                System.out.println("excption=" + e.getLocalizedMessage());
            }
            return alreadyExist;
        }
        // With no "fav_new" key nothing has been saved as a favorite yet.
        return false;
    }

    /**
     * Copies the song ids into an array in list order and, when prefs is set, commits them as one
     * "!"-joined string under "songsid".
     */
    public long[] saveSongIds() {
        String ids = "";
        long[] ret = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            ret[i] = songs.get(i).id;
            // For ids 5, 9 and 12 the stored string is "5!9!12"; an empty list stores an empty
            // string.
            if(i==0){
                ids = String.valueOf(ret[i]);
            }else{
                ids += "!"+ret[i];
            }
        }
        if(prefs!=null) {
            prefs.edit().putString("songsid", ids).commit();
        }
        return ret;
    }

    @Override
    public String getSectionText(int position) {
        // An empty or missing list gives an empty label.
        if (songs == null || songs.size() == 0) return "";
        // The label is the title's first character as written, so "om" gives "o" and "Om" gives
        // "O".
        Character ch = songs.get(position).title.charAt(0);
        // Titles starting with a digit are grouped under "#", e.g. "108 Names" gives "#".
        if (Character.isDigit(ch)) {
            return "#";
        }
        return Character.toString(ch);
    }

    private void animateItem(View view, int position) {
        // Rows at or above the last animated position are skipped, so each position slides in at
        // most once per adapter.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

}
