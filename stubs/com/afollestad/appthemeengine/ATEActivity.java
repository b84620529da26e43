// Stands in for the App Theme Engine library's ATEActivity, written from the app's callers.
package com.afollestad.appthemeengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * An activity themed by a key: a customizer ({@link com.afollestad.appthemeengine.a.a_2}) sets its
 * style before onCreate; the status bar and the action bar take the key's primary colour.
 */
public class ATEActivity extends AppCompatActivity {

    @Nullable
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof com.afollestad.appthemeengine.a.a_2) {
            setTheme(((com.afollestad.appthemeengine.a.a_2) this).b_());
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(e.c(this, getATEKey()));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(e.c(this, getATEKey())));
        }
    }
}
