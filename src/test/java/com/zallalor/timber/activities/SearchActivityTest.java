/*
 * Starts MainActivity with the music host ready, turns the dark theme on, then opens
 * SearchActivity and types a query. It checks that both titles containing the query regardless of
 * case are listed, that rows use the dark window background, and that tapping a title plays it.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalor.timber.Host;
import com.zallalor.timber.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void matchingTitlesAreListedInTheChosenThemeAndATapPlays() throws Exception {
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        // MainActivity is started first so the song import and the service binding are done before
        // searching.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The theme preference is set before SearchActivity is built, so it is in place when the
        // activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("dark_theme", true).commit();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_query)).setText("MANTRA");
        RecyclerView results = search.findViewById(R.id.search_results);
        // The measure and layout create the result rows, so getChildAt can reach them.
        results.measure(0, 0);
        results.layout(0, 0, 480, 1000);
        assertEquals(2, results.getAdapter().getItemCount());
        TextView first = results.getChildAt(0).findViewById(R.id.song_title);
        assertEquals("Gayatri Mantra", first.getText().toString());
        assertEquals(search.getResources().getColor(R.color.window_background_dark),
                ((ColorDrawable) results.getChildAt(0).getBackground()).getColor());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gayatri Mantra", MusicPlayer.getTrackName());
    }
}
