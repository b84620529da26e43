/*
 * Drives each song row's popup menu on the main screen: adding and removing favourites, the repeat
 * timer, and the set-as actions for wallpaper, tones and contacts. Each test starts from a
 * favourites list in the "manthra" preferences seeded with one entry, id 3. Results are read back
 * from those preferences, toasts, dialogs and started intents. setAs goes through pick, which goes
 * through click.
 */
package com.zallalor.timber.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zallalor.timber.Contact.activity.ContactActivity;
import com.zallalor.timber.Host;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.Ringtone;
import com.zallalor.timber.activities.MainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongAdapterTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("manthra", 0);
        // commit writes synchronously, so the seed is in place before the activity below builds
        // its lists.
        prefs.edit().putString("fav_new", "[{\"name\":\"Om Namah Shivaya\",\"id\":3}]").commit();
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PopupMenu pick(int list, int row, int item) {
        RecyclerView rows = activity.findViewById(list);
        // A RecyclerView creates no child rows until it is measured and laid out; the 480 by 2000
        // pixel box is tall enough for the rows the tests index, and row counts visible children
        // from the top.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(row).findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        click(popup, item);
        return popup;
    }

    private void click(PopupMenu popup, int item) {
        // Calls the listener directly instead of showing the menu, so the item's handler runs
        // synchronously.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private Intent setAs(int row, int choice) {
        pick(R.id.songs, row, R.id.popup_song_set_ringtone);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // getView builds a fresh row with nothing recycled, and clicking that row runs its choice;
        // the returned intent is null when the choice starts no activity.
        lv.getAdapter().getView(choice, null, lv).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void favouritesAddSortedOnceRemoveById() {
        PopupMenu popup = pick(R.id.songs, 0, R.id.popup_song_add_fav);
        // Gayatri Mantra, id 0, lands before the seeded id 3.
        assertEquals("[{\"name\":\"Gayatri Mantra\",\"id\":0},{\"name\":\"Om Namah Shivaya\",\"id\":3}]",
                prefs.getString("fav_new", ""));
        // A second add of the same song shows the error toast and leaves two rows.
        click(popup, R.id.popup_song_add_fav);
        assertEquals(activity.getString(R.string.fav_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.favourites)).getAdapter().getItemCount());

        pick(R.id.favourites, 0, R.id.popup_song_remove_fav);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button left queued before the preferences are read.
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"name\":\"Om Namah Shivaya\",\"id\":3}]", prefs.getString("fav_new", ""));
    }

    @Test
    public void timerChecksCountThenRepeatsTheRowsSong() {
        // Favourites row 0 is the seeded Om Namah Shivaya, id 3, the id checked once the timer has
        // run.
        pick(R.id.favourites, 0, R.id.popup_song_count);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.count);
        for (String input : new String[]{"", "abc", "0"}) {
            count.setText(input);
            dialog.findViewById(R.id.submit).performClick();
            // Only the empty input gets the empty message; "abc" and "0" both get the valid-count
            // message.
            int toast = input.isEmpty() ? R.string.empty : R.string.valid_count;
            assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(4, ShadowToast.shownToastCount());
        count.setText("3");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(3, prefs.getInt("counter", 0));
        assertEquals("true", prefs.getString("timer", ""));
        // 5000 ms matches the value passed in start, enough for the timer to start the row's song.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    public void setAsWallpaperTonesOrContact() {
        pick(R.id.songs, 2, R.id.popup_song_set_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < 3; i++) {
            // Row i pairs with choice i: row 0 as ringtone, row 1 as notification, row 2 as alarm,
            // matching types[i]; each default URI must lead to a non-empty file.
            setAs(i, i);
            Cursor row = activity.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(activity,
                    types[i]), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            assertTrue(row.moveToFirst() && new File(row.getString(0)).length() > 0);
        }
        Intent contacts = setAs(3, 3);
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // The title extra is the song name lowercased, with spaces turned into underscores.
        assertEquals("om_namah_shivaya", contacts.getStringExtra("title"));
        // With write-settings access denied, setting a tone opens the system screen that grants it
        // instead.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, setAs(2, 0).getAction());
        // toFileName trims, then keeps the first 12 characters: " Om Namah Shivaya " trims to "Om
        // Namah Shivaya", whose first 12 are "Om Namah Shi".
        assertEquals("Om Namah Shi", new Ringtone(12).toFileName(" Om Namah Shivaya "));
    }
}
