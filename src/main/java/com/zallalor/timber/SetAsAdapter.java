/*
 * Backs the four rows of the "set as" dialog and acts on the row tapped. The contact row opens the
 * contacts screen with the file name. Each other row needs the write-settings grant from API 23
 * on. With it, the song's raw resource is copied into a new media store audio row, which then
 * becomes the system default for that tone type.
 */
package com.zallalor.timber;

import allgod.manthra.R;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallalor.timber.Contact.activity.ContactActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "set as" dialog's list: the song's raw audio becomes the default ringtone, notification or
 * alarm tone, or one contact's ringtone through the contacts screen.
 */
public class SetAsAdapter extends BaseAdapter {
    /**
     * The first three items line up by index with TYPES, FOLDERS and FLAGS; the contact item comes
     * last, so its position never indexes those three-entry arrays.
     */
    private static final int[] ITEMS = {R.string.call, R.string.msgnotify, R.string.alarm, R.string.assigncontact};
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    private static final String[] FOLDERS = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
    private static final String[] FLAGS = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};

    private final AppCompatActivity activity;
    private final AlertDialog dialog;
    private final String filename;
    private final int songid;

    public SetAsAdapter(AppCompatActivity activity, AlertDialog dialog, String filename, int songid) {
        this.activity = activity;
        this.dialog = dialog;
        this.filename = filename;
        this.songid = songid;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.getString(ITEMS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old view, but the text and click listener are set again, so a
        // tap acts on the current position.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(ITEMS[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAs(position);
                dialog.dismiss();
            }
        });
        return view;
    }

    void setAs(int position) {
        if (ITEMS[position] == R.string.assigncontact) {
            activity.startActivity(new Intent(activity, ContactActivity.class).putExtra("title", filename));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } else {
            try {
                InputStream in = activity.getResources().openRawResource(
                        activity.getResources().getIdentifier(filename, "raw", activity.getPackageName()));
                ContentResolver resolver = activity.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, new ActivityHelper(activity).getDisplayName(songid));
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
                // The flag for the chosen type lets the row appear in that type's system picker.
                values.put(FLAGS[position], true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The media store names and places the file itself
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".wav");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, FOLDERS[position]);
                } else {
                    // Before Q the path is built here, in the public folder for the chosen type.
                    String path = new File(Environment.getExternalStoragePublicDirectory(FOLDERS[position]), filename + ".wav").getPath();
                    // Removing any row already at this path first stops a repeated choice from
                    // leaving two rows for one file.
                    resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                    values.put(MediaStore.MediaColumns.DATA, path);
                }
                // The new row's content URI is both where the query below finds the file and what
                // becomes the default tone.
                Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // The row's file: with target 25 the app writes external storage directly
                Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                row.moveToFirst();
                File file = new File(row.getString(0));
                row.close();
                // Creates the type's folder if it does not exist yet.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // Copies in 4 KB chunks; count is the number of bytes actually read, so the last
                // partial chunk writes only those.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
                // Runs only after the copy completes, so the default points at a row whose file
                // holds the full audio.
                RingtoneManager.setActualDefaultRingtoneUri(activity, TYPES[position], uri);
            } catch (IOException | Resources.NotFoundException e) {
                // A song without raw audio is not set
                e.printStackTrace();
            }
        }
    }
}
