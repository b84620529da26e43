/*
 * Gives screens a shared base for talking to the music service. It binds when the "start"
 * preference exists, publishes the stub in MusicPlayer.service and sends meta, refresh and
 * playlist events to a list of MusicStateListener objects. Those events come from the service
 * connection, from onResume, or from PlaybackEventReceiver, which is registered in onStart and
 * unregistered in onStop. On a newer app version, onCreate rebuilds the sorted "data" list in the
 * "manthra" preferences. The first onDestroy or onUserLeaveHint schedules one reminder alarm, and
 * the class also wires the options menu, a delayed shuffle and the quick-controls fade.
 */
package com.zallalor.timber.activities;

import allgod.manthra.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.ATEActivity;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.service.MusicServiceInterface;
import com.zallalor.timber.listeners.MusicStateListener;
import com.zallalor.timber.utils.ActivityLauncher;
import com.zallalor.timber.utils.ThemeUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.subfragments.QuickControlsFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends ATEActivity implements ServiceConnection, MusicStateListener {

    /**
     * Token returned by MusicPlayer.bindToService; it stays null when the "start" preference is
     * absent, and onDestroy only unbinds when it is set.
     */
    private MusicPlayer.ServiceToken serviceToken;
    /**
     * Observers for the notify methods, filled through addListener and cleared in onDestroy.
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    private final ArrayList<MusicStateListener> listeners = new ArrayList<>();
    /**
     * Receives playback broadcasts from the music service and forwards them to the listeners.
     */
    private PlaybackEventReceiver playbackReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The package versionCode is compared below with the code stored after the last import.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final SharedPreferences app_prefs = getSharedPreferences("manthra", MODE_PRIVATE);
        // Defaults to 0 when nothing was stored, so the first launch of a build with a positive
        // versionCode runs the import.
        int versionCode = app_prefs.getInt("versioncode", 0);

        // Once per app version, copy the bundled name list into preferences sorted by name
        if (versionCode < pInfo.versionCode) {

            // The whole raw resource is read as UTF-8 text in 1024-char chunks, and read returns
            // -1 at the end of the stream. If reading fails partway, the truncated text then fails
            // JSON parsing below.
            InputStream is = getResources().openRawResource(R.raw.b);
            final Writer writer = new StringWriter();
            final char[] buffer = new char[1024];
            try {
                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the raw stream in finally releases it whether or not reading failed.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            final String jstring = writer.toString();

            final ArrayList<String> list = new ArrayList<>();

            try {
                // Expects a JSON array of objects that each hold a "name" string. Any other shape
                // throws JSONException, which skips the whole import, including the stored
                // versioncode, so the import is tried again on the next onCreate.
                JSONArray jarray = new JSONArray(jstring);


                for (int i = 0; i < jarray.length(); i++) {
                    String name = ((JSONObject) jarray.get(i)).getString("name");
                    list.add(name);
                }
                // trackCount is set only on this import path and stays 0 on launches that skip it.
                trackCount = list.size();

                // Ordering ignores case and Collections.sort is stable. For example, "beta",
                // "Alpha", "alpha" sorts to "Alpha", "alpha", "beta", because the two alphas
                // compare equal and keep their input order.
                Collections.sort(list, new Comparator<String>() {
                    public int compare(String a, String b) {
                        return compareNames(a, b);
                    }

                    public int compareNames(String a, String b) {
                        return a.compareToIgnoreCase(b);
                    }
                });

                // Each rebuilt object carries only the "name" key, so any other fields in the
                // source are dropped.
                JSONArray jarray_new = new JSONArray();

                for (int i = 0; i < list.size(); i++) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("name", list.get(i));
                    jarray_new.put(jobj);
                }


                // The sorted array, the version that produced it and its length go out in one
                // synchronous commit, so "data", "versioncode" and "size" are stored together.
                SharedPreferences.Editor editor = this.getSharedPreferences("manthra", MODE_PRIVATE).edit();
                editor.putString("data", jarray_new.toString());
                editor.putInt("versioncode", pInfo.versionCode);
                editor.putInt("size", list.size());
                editor.commit();


            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        // Binds only when the "start" key exists; otherwise nothing here sets MusicPlayer.service
        // and no serviceToken is held.
        if (app_prefs.contains("start")) {
            serviceToken = MusicPlayer.bindToService(this, this);
        }
        // Created once here and registered later in onStart; the receiver reaches the activity
        // only through a weak reference.
        playbackReceiver = new PlaybackEventReceiver(this);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // These five actions are exactly the ones PlaybackEventReceiver.onReceive checks.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallalor.timber.playstatechanged");
        filter.addAction("com.zallalor.timber.metachanged");
        filter.addAction("com.zallalor.timber.refresh");
        filter.addAction("com.zallalor.timber.playlistchanged");
        filter.addAction("com.zallalor.timber.trackerror");
        registerReceiver(playbackReceiver, filter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Registered again in onStart, so a stopped activity hears no broadcasts.
        unregisterReceiver(playbackReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pushes current metadata to listeners each time the activity returns to the front,
        // covering broadcasts missed while the receiver was unregistered.
        notifyMetaChanged();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // The stub is published through the static MusicPlayer.service so other code can reach it.
        // Listeners are notified afterwards so their reads find the service ready.
        MusicPlayer.service = MusicServiceInterface.asInterface(service);
        notifyMetaChanged();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Clears the shared stub when the connection drops.
        MusicPlayer.service = null;
    }

    int trackCount = 0;
    int unusedCounter = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind from the service
        try {
            // Unbinding is guarded and any exception ignored, so the rest of the teardown still
            // runs.
            if (serviceToken != null) {
                MusicPlayer.unbindFromService(serviceToken);
                serviceToken = null;
            }
        } catch (Exception e) {

        }

        // The receiver is normally already unregistered in onStop, and unregistering twice throws
        // IllegalArgumentException, which this catch absorbs.
        try {
            // Unregister the receiver
            unregisterReceiver(playbackReceiver);

        } catch (Throwable e) {

        }
        // Drops the listener references so they are not notified or retained after destruction.
        listeners.clear();


        // The target time is 24 hours from now, since AlarmManager.INTERVAL_DAY is 86,400,000 ms.
        Calendar after_one_day = Calendar.getInstance();
        after_one_day.setTimeInMillis(after_one_day.getTimeInMillis() + AlarmManager.INTERVAL_DAY);


        final SharedPreferences prefs = getSharedPreferences("manthra", MODE_PRIVATE);
        final SharedPreferences.Editor ed = prefs.edit();

        // Schedule a one-time reminder broadcast a day after the first close
        if (!prefs.contains("appclose")) {

            // Writing "appclose" marks the alarm as scheduled, so this block runs only once until
            // the preferences are cleared, whichever of onDestroy or onUserLeaveHint gets here
            // first. "appnotopen" is set seven days ahead.
            Calendar appnotopen_time = Calendar.getInstance();
            appnotopen_time.add(Calendar.DATE, 7);
            // Each put is committed separately, and the alarm time is then read back from
            // "appclose", with the same one-day value as the fallback.
            ed.putLong("appclose",after_one_day.getTimeInMillis()).commit();
            ed.putLong("appnotopen",appnotopen_time.getTimeInMillis()).commit();
            Intent reminderIntent = new Intent("android.media.action.DISPLAY_NOTIFICATIONm1");
            reminderIntent.addCategory(Intent.CATEGORY_DEFAULT);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of
            // creating a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseActivity.this,1,reminderIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP fires at wall-clock time and wakes the device; closing at 9:00, for
            // example, schedules the broadcast for 9:00 the next day.
            manager.set(AlarmManager.RTC_WAKEUP, prefs.getLong("appclose", after_one_day.getTimeInMillis()), pendingIntent);

        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs the same one-time scheduling as onDestroy when the user leaves the app, for example
        // by pressing Home.
        super.onUserLeaveHint();
        Calendar after_one_day = Calendar.getInstance();
        after_one_day.setTimeInMillis(after_one_day.getTimeInMillis() + AlarmManager.INTERVAL_DAY);


        final SharedPreferences prefs = getSharedPreferences("manthra", MODE_PRIVATE);
        final SharedPreferences.Editor ed = prefs.edit();

        if (!prefs.contains("appclose")) {

            Calendar appnotopen_time = Calendar.getInstance();
            // Adding one WEEK_OF_MONTH moves the time seven days ahead, the same offset onDestroy
            // gets from DATE + 7.
            appnotopen_time.add(Calendar.WEEK_OF_MONTH, 1);
            ed.putLong("appclose",after_one_day.getTimeInMillis()).commit();
            ed.putLong("appnotopen",appnotopen_time.getTimeInMillis()).commit();
            Intent reminderIntent = new Intent("android.media.action.DISPLAY_NOTIFICATIONm1");
            reminderIntent.addCategory(Intent.CATEGORY_DEFAULT);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseActivity.this,1,reminderIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            manager.set(AlarmManager.RTC_WAKEUP, prefs.getLong("appclose", after_one_day.getTimeInMillis()), pendingIntent);

        }
    }

    @Override
    public void notifyMetaChanged() {
        // The for-each iterates the live ArrayList, so adding a listener from inside a callback
        // would throw ConcurrentModificationException.
        for (final MusicStateListener listener : listeners) {
            if (listener != null) {
                listener.notifyMetaChanged();
            }
        }
    }

    @Override
    public void notifyRefresh() {
        // Listeners receive the refresh in the order they were added.
        for (final MusicStateListener listener : listeners) {
            if (listener != null) {
                listener.notifyRefresh();
            }
        }
    }

    @Override
    public void notifyPlaylistChanged() {
        for (final MusicStateListener listener : listeners) {
            if (listener != null) {
                listener.notifyPlaylistChanged();
            }
        }
    }


    public void addListener(final MusicStateListener listener) {


        // Adding the activity itself would make the notify methods call themselves endlessly
        // through the list.
        if (listener == this) {
            // By accepting a listener with a parameter of MusicStateListener we're open to the possibility
            // that someone may try and add 'this' to the list of listeners.
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        }


        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Colors the inflated menu items using the current theme key.
        ATE.applyMenu(this, getATEKey(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                ActivityLauncher.navigateToSettings(BaseActivity.this);
                break;
            case R.id.action_shuffle:

                // Multi-process mode picks up a "timer" value written by another process. Only the
                // exact string "true" brings up the confirmation dialog.
                SharedPreferences prefs = getSharedPreferences("manthra", Context.MODE_MULTI_PROCESS);

                if (prefs.getString("timer", "").equals("true")) {
                    showShuffleDialog();
                } else {

                    // The shuffle starts 80 ms later through a main-thread Handler rather than
                    // inside the menu callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.shuffleAll(BaseActivity.this);
                        }
                    }, 80);
                }
                break;

            case R.id.action_search:
                ActivityLauncher.navigateToSearch(BaseActivity.this);
                break;

            case android.R.id.home:
                // finish is called again in each catch, so the home button closes the activity on
                // every path.
                try {
                    finish();
                } catch (final IllegalStateException illegalStateException) {
                    finish();
                } catch (final Exception e) {
                    finish();
                }
                break;

            default:
                // Ids not handled above go to the superclass, which supplies the return value
                // instead of true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Confirming clears "count" and "counter" and sets "timer" to "false" before shuffling. Cancel
     * has a null listener, so it only dismisses the dialog and changes nothing.
     */
    private void showShuffleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.shuffle_msg));
        builder.setTitle(getString(R.string.shuffle_title));
        builder.setNegativeButton(getString(R.string.md_cancel_label), null);
        builder.setPositiveButton(getString(R.string.Continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                SharedPreferences.Editor ed = getSharedPreferences("manthra", Context.MODE_MULTI_PROCESS).edit();
                ed.remove("count");
                ed.remove("counter");
                ed.putString("timer", "false");
                // apply writes asynchronously, unlike the commits in onCreate, so the shuffle
                // scheduled below does not wait for the disk write.
                ed.apply();
                dialog.dismiss();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MusicPlayer.shuffleAll(BaseActivity.this);
                    }
                }, 80);
            }
        });
        builder.show();
    }

    @Override
    @Nullable
    public String getATEKey() {
        // The returned key selects which theme configuration is applied to this activity.
        return ThemeUtils.getThemeKey(this);
    }

    public void bindSlidingPanel(SlidingUpPanelLayout slidingUpPanelLayout) {

        // The listener reads the static QuickControlsFragment.topContainer, so the fragment must
        // have set it before the panel moves.
        slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                try {
                    // The bar fades opposite to the panel: offset 0 (collapsed) gives alpha 1,
                    // offset 0.25 gives 0.75 and offset 1 (expanded) gives 0.
                    QuickControlsFragment.topContainer.setAlpha(1 - slideOffset);
                } catch (Exception e) {

                }

            }

            @Override
            public void onPanelCollapsed(View panel) {
                QuickControlsFragment.topContainer.setAlpha(1f);
            }

            @Override
            public void onPanelExpanded(View panel) {
                QuickControlsFragment.topContainer.setAlpha(0f);
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * Puts a new QuickControlsFragment into quickcontrols_container through loadQuickControls.
     * onLoaded then receives the result and is an empty hook for subclasses.
     */
    public class QuickControlsLoaderTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadQuickControls(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoaded(result);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadQuickControls(String... params) {
            QuickControlsFragment newFragment;
            try {
                newFragment = QuickControlsFragment.newInstance(BaseActivity.this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the replacement go through even after the activity
                // has saved its state; the change is then not kept if that state is restored.
                fragmentTransaction.replace(R.id.quickcontrols_container, newFragment).commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
            // Returns the same string whether or not the transaction succeeded.
            return "Executed";
        }

        protected void onLoaded(String result) {

        }

    }


    /**
     * Being static and holding a weak reference, the receiver does not keep a destroyed activity
     * in memory; events are dropped once the activity is collected.
     */
    private static final class PlaybackEventReceiver extends BroadcastReceiver {

        private final WeakReference<BaseActivity> activityRef;

        public PlaybackEventReceiver(final BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();
            final BaseActivity activity = activityRef.get();
            if (activity != null) {
                // metachanged, refresh and playlistchanged each map to the notify method of the
                // same name.
                if (action.equals("com.zallalor.timber.metachanged")) {
                    activity.notifyMetaChanged();
                } else if (action.equals("com.zallalor.timber.playstatechanged")) {

                } else if (action.equals("com.zallalor.timber.refresh")) {
                    activity.notifyRefresh();
                } else if (action.equals("com.zallalor.timber.playlistchanged")) {
                    activity.notifyPlaylistChanged();
                } else if (action.equals("com.zallalor.timber.trackerror")) {
                    final String errorMsg = context.getString(R.string.error_playing_track,
                            intent.getStringExtra("trackname"));
                }
            }
        }
    }


}
