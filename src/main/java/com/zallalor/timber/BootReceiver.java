/*
 * Re-arms the reminder broadcast that AlarmReciever handles, for any intent it receives, since the
 * action is not checked. The alarm time is the stored "appclose" time, or the current time if that
 * entry is absent.
 */
package com.zallalor.timber;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    public static String notificationKey = "notification";
    public static String notificationIdKey = "notification-id";

    @Override
    public void onReceive(Context context, Intent intent) {


        SharedPreferences manthra = context.getSharedPreferences("manthra", Context.MODE_PRIVATE);
        // When "appclose" is missing the alarm is set for now; AlarmManager delivers a time
        // already past right away.
        long time = manthra.getLong("appclose", System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        Intent myIntent = new Intent("android.media.action.DISPLAY_NOTIFICATIONm1");
        myIntent.addCategory(Intent.CATEGORY_DEFAULT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Same action and request code as AlarmReciever's alarm, so the cancel replaces that
        // alarm; ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.cancel(alarmPendingIntent);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);

    }
}
