/*
 * Initialises the image loader singleton with default settings when the process starts, and
 * creates the analytics tracker on first request.
 */
package com.zallalor.timber;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the image loader once and holds the app's analytics tracker. */
public class TimberApp extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Synchronized so two first calls at once share one tracker instead of each creating one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
