/*
 * Checks the reminder cycle: leaving MainActivity schedules one alarm a day ahead, the reminder
 * broadcast posts a notification that opens MainActivity and schedules the next alarm a week
 * ahead, boot schedules again from the stored appclose time, and opening from the notification
 * plays the song named by its random extra. alarmInDays asserts exactly one alarm is scheduled and
 * rounds its distance from now to whole days.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zallalor.timber.activities.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("manthra", 0);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private long alarmInDays() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Rounding absorbs the milliseconds spent in the test, e.g. an alarm a few ms short of
        // seven days still gives 7.
        return Math.round((alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) / (double) DAY);
    }

    @Test
    public void leavingArmsTheAlarmOnceADayAhead() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup alone schedules nothing; userLeaving is what arms the alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        controller.userLeaving();
        assertEquals(1, alarmInDays());
        long appclose = prefs.getLong("appclose", 0);
        // Stopping and destroying afterwards keeps the single alarm and leaves appclose unchanged.
        controller.pause().stop().destroy();
        assertEquals(1, alarmInDays());
        assertEquals(appclose, prefs.getLong("appclose", 0));
    }

    @Test
    public void theBroadcastNotifiesAndArmsTheNextWeek() {
        // With size set to 1, the notification's random extra is expected to be 0.
        prefs.edit().putInt("size", 1).putLong("appclose", 5).commit();
        // The action and category must match the receiver's filter for the broadcast to be
        // delivered.
        app.sendBroadcast(new Intent("android.media.action.DISPLAY_NOTIFICATIONm1").addCategory(Intent.CATEGORY_DEFAULT));
        // Runs the receiver, which executes on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String title = posted.get(0).extras.getString(Notification.EXTRA_TITLE);
        // The title may be any one of four messages, so the test accepts each of them.
        assertTrue(Arrays.asList(app.getString(allgod.manthra.R.string.playmsg), app.getString(allgod.manthra.R.string.playmsg1),
                app.getString(allgod.manthra.R.string.playmsg2), app.getString(allgod.manthra.R.string.playmsg3)).contains(title));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("notification", opens.getStringExtra("notify"));
        assertEquals(0, opens.getIntExtra("random", -1));
        // appclose is removed once the reminder has fired.
        assertFalse(prefs.contains("appclose"));
        assertEquals(7, alarmInDays());
    }

    @Test
    public void bootArmsTheAlarmAgain() {
        // appclose two days ahead is expected to put the rebuilt alarm two days out.
        prefs.edit().putLong("appclose", System.currentTimeMillis() + 2 * DAY).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarmInDays());
    }

    @Test
    public void theNotificationPlaysItsSong() throws Exception {
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        // The random extra 3 selects the song with audio id 3.
        Intent intent = new Intent(app, MainActivity.class).putExtra("notify", "notification").putExtra("random", 3);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
    }
}
