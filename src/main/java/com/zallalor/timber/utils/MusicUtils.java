package com.zallalor.timber.utils;

import allgod.manthra.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class MusicUtils {

    public enum PlaybackMode {
        NA
    }

    /**
     * "m:ss" below an hour, "h:mm:ss" from then on.
     */
    public static String formatTime(Context context, long secs) {
        if (secs < 3600) {
            return context.getString(R.string.durationformatshort, secs / 60, secs % 60);
        }
        return context.getString(R.string.durationformatlong, secs / 3600, secs % 3600 / 60, secs % 60);
    }

    /**
     * The colour that a drawable on the given colour is multiplied with to stay readable: black on
     * light colours, white on dark ones.
     */
    public static int getFilterColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 128 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Devices from Lollipop on animate every row; older ones leave the first screenful still.
     */
    public static boolean shouldAnimateAll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
