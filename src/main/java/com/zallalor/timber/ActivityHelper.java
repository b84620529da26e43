package com.zallalor.timber;

import android.content.Context;

import com.zallalor.timber.loaders.SongLoader;

/**
 * Names of a song by its id: the title to show, and the base name of its raw audio and its
 * picture asset ("Om Namah" gives "om_namah").
 */
public class ActivityHelper {

    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    public String getDisplayName(long id) {
        return SongLoader.getAllSongs(context).get((int) id).title;
    }

    public String getFileName(long id) {
        return getDisplayName(id).replace(" ", "_").toLowerCase();
    }

    public String getImageName(long id) {
        return getFileName(id);
    }

    /**
     * Whether interstitials are requested at all; the ad service decides whether one is ready.
     */
    public boolean shouldShowAds() {
        return true;
    }
}
