/*
 * Handles a custom broadcast that serves as a weekly reminder. On each delivery it posts one
 * notification with one of four random title and message pairs; tapping it opens MainActivity with
 * a random index and an id. It then deletes the "appclose" and "appnotopen" entries from the
 * "manthra" preferences. Finally it re-arms the same broadcast seven days ahead, so each delivery
 * schedules the next. BootReceiver arms the same action with the same request code, so the two
 * share one alarm slot.
 */
package com.zallalor.timber;

import allgod.manthra.R;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zallalor.timber.activities.MainActivity;

import java.util.Calendar;
import java.util.Random;

public class AlarmReciever extends BroadcastReceiver {

    /**
     * Replaced by the "size" preference on every matching broadcast; -1 holds only before the
     * first one.
     */
    int sizeLimit = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so nothing is posted or rescheduled.
        if (intent.getAction().equals("android.media.action.DISPLAY_NOTIFICATIONm1")) {
            SharedPreferences preferences = context.getSharedPreferences("manthra", Context.MODE_PRIVATE);
            // "size" is the exclusive bound for the random index: the default 10 gives 0 to 9, and
            // Random.nextInt throws IllegalArgumentException unless the bound is positive.
            sizeLimit = preferences.getInt("size", 10);
            // A missing "appclose" entry falls back to now; the value becomes both the
            // notification timestamp and the "notid" extra.
            long timeinMillis = preferences.getLong("appclose", System.currentTimeMillis());

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

            Random rand = new Random();

            int randomIndex = rand.nextInt(sizeLimit);

            Intent notificationintent = new Intent(context, MainActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is brought forward and gets
            // the intent through onNewIntent, and activities above it are cleared, instead of a
            // new instance being created.
            notificationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationintent.putExtra("notify", "notification");
            notificationintent.putExtra("random", randomIndex);
            // The cast keeps only the low 32 bits of the millisecond value, so "notid" is not the
            // full timestamp.
            notificationintent.putExtra("notid", (int) timeinMillis);
            // CANCEL_CURRENT cancels an earlier matching PendingIntent with request code 1, so a
            // tap always carries this delivery's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notificationintent, PendingIntent.FLAG_CANCEL_CURRENT);

            Random messageRandom = new Random();
            // The bound 4 yields 0 to 3, one value for each title and message pair below.
            int messageIndex = messageRandom.nextInt(4);
            String title = "";
            String message = "";
            if (messageIndex == 0) {
                title = context.getResources().getString(R.string.playmsg);
                message = context.getResources().getString(R.string.notifytext);

            } else if (messageIndex == 1) {
                title = context.getResources().getString(R.string.playmsg1);
                message = context.getResources().getString(R.string.notifytext1);
            } else if (messageIndex == 2) {
                title = context.getResources().getString(R.string.playmsg2);
                message = context.getResources().getString(R.string.notifytext2);
            } else if (messageIndex == 3) {
                title = context.getResources().getString(R.string.playmsg3);
                message = context.getResources().getString(R.string.notifytext3);
            } else {
                title = context.getResources().getString(R.string.playmsg);
                message = context.getResources().getString(R.string.notifytext);
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(message);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification)
                    .setContentText(message).setStyle(bigTextStyle).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(title).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent).setWhen(timeinMillis);
            Notification notification = builder.build();
            // Every notification from this app is removed before posting under the fixed id 1, so
            // this code leaves one reminder showing.
            notificationManager.cancelAll();
            notificationManager.notify(1, notification);
            SharedPreferences.Editor editor = preferences.edit();
            // Once "appclose" is gone, later reads such as BootReceiver's fall back to the current
            // time.
            editor.remove("appclose").apply();
            editor.remove("appnotopen").apply();

            // Schedule the next reminder a week from now
            Calendar calendar = Calendar.getInstance();
            // Adding to DAY_OF_MONTH rolls over month ends, so the 28th plus 7 lands early in the
            // next month.
            calendar.add(Calendar.DAY_OF_MONTH, 7);

            Intent myIntent = new Intent("android.media.action.DISPLAY_NOTIFICATIONm1");
            myIntent.addCategory(Intent.CATEGORY_DEFAULT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // The action, category and request code 1 match BootReceiver's, so the cancel below
            // clears a pending alarm from either receiver before the new one is set.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(alarmPendingIntent);

            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);


        }
    }
}
