/*
 * Gives themed screens without music-service wiring the same theme key as BaseActivity, and makes
 * the hardware volume keys control the music stream.
 */
package com.zallalor.timber.activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.afollestad.appthemeengine.ATEActivity;
import com.zallalor.timber.utils.ThemeUtils;

public class BaseThemedActivity extends ATEActivity {

    @Override
    @Nullable
    public String getATEKey() {
        return ThemeUtils.getThemeKey(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

}
