/*
 * Shows an About screen with the installed version name and three buttons: one shares a store link
 * to this app as plain text, one opens the app's store page, and one opens an external web page.
 * The theme engine asks getActivityTheme for a light or dark style, picked by the "dark_theme"
 * preference. Each time the screen resumes, the status bar (API 21 and up) and all three buttons
 * are tinted with the theme engine's primary color.
 */
package com.zallalor.timber;

import allgod.manthra.R;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATEActivity;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.zallalor.timber.utils.ThemeUtils;

public class About extends ATEActivity implements ATEActivityThemeCustomizer {
    /**
     * Kept as fields so that onResume, which runs after onCreate has looked them up, can recolor
     * them.
     */
    Button shareButton, rateButton, likeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for the basic package info only, which is enough to get versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv = (TextView) findViewById(R.id.version);
        tv.setText("");
        // The version resource string and versionName are joined with no separator, so any space
        // between them must come from the resource.
        tv.setText(getString(R.string.version) + packageInfo.versionName);

        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the app name, " app", a blank line, and a store URL built
                // from this package's own name, so the link follows the application id.
                String shareBody = getResources().getString(R.string.app_name) + " app \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show an app picker every time, titled with the
                // share_using string.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
            }
        });

        rateButton = (Button) findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" app");
                // NEW_TASK opens the viewer in its own task rather than stacking it on this
                // activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        likeButton = (Button) findViewById(R.id.like);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page/"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" app");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


    }

    @Override
    public int getActivityTheme() {
        // Reads the default shared preferences, not the "manthra" file used by the receivers; a
        // missing key gives the light theme.
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false);
        System.out.println("isdark=" + isDark);
        if (isDark) {
            return R.style.AppThemeNormalDark;
        } else {
            return R.style.AppThemeNormalLight;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is looked up once so the status bar and all three buttons get the same color.
        String primaryColorKey = ThemeUtils.getPrimaryColorKey(this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep only the button
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Config.primaryColor(this, primaryColorKey));

        }
        shareButton.setBackgroundColor(Config.primaryColor(this, primaryColorKey));
        rateButton.setBackgroundColor(Config.primaryColor(this, primaryColorKey));
        likeButton.setBackgroundColor(Config.primaryColor(this, primaryColorKey));

    }
}
