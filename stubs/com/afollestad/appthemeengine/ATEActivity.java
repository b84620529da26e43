// Stands in for the App Theme Engine library's ATEActivity, written from the app's callers.
package com.afollestad.appthemeengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;

/**
 * An activity themed by a key: a customizer ({@link ATEActivityThemeCustomizer}) sets its
 * style before onCreate; the status bar and the action bar take the key's primary colour.
 */
public class ATEActivity extends AppCompatActivity {

    @Nullable
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ATEActivityThemeCustomizer) {
            setTheme(((ATEActivityThemeCustomizer) this).getActivityTheme());
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Config.primaryColor(this, getATEKey()));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Config.primaryColor(this, getATEKey())));
        }
    }
}
