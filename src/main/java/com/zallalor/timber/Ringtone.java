package com.zallalor.timber;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

/** Helpers for setting a ringtone: the file name and the device checks. */
public class Ringtone {
    private final int maxNameLength;

    /** @param maxNameLength the longest file name toFileName gives, in characters */
    public Ringtone(int maxNameLength) {
        this.maxNameLength = maxNameLength;
    }

    /** The name, trimmed and cut to the maximum length. */
    public String toFileName(String name) {
        String fileName = name.trim();
        return fileName.length() > maxNameLength ? fileName.substring(0, maxNameLength) : fileName;
    }

    /** Large and xlarge screens count as tablets. */
    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSimAbsent(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }
}
