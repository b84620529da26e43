package com.zallalor.timber.activities;

import android.os.Bundle;

import com.zallalor.timber.nowplaying.NowPlayingFragment;

/** The now playing screen: the service binding of BaseActivity around a NowPlayingFragment. */
public class NowPlayingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NowPlayingFragment()).commit();
        }
    }
}
