/*
 * Runs as a single Robolectric test with native graphics on a 480 by 800 dp screen, so the views
 * truly draw into a bitmap. It prepares the music host, starts MainActivity, lays the window out
 * at a fixed pixel size, prints the titles of the song rows that were laid out and writes the
 * drawn screen to a PNG file.
 */
package com.zallalor.timber;

import static org.robolectric.Shadows.shadowOf;

import allgod.manthra.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallalor.timber.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the launcher activity with Robolectric as the device, prints
 * the songs listed and saves a screenshot to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setSongDurations(5000);
        Host.deliverMusicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of real time passes before the main looper runs whatever has been queued.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The explicit measure and layout at 480 by 800 pixels create and place the RecyclerView's
        // rows, so getChildCount counts the rows that fit.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        RecyclerView songs = activity.findViewById(R.id.songs);
        System.out.println("Songs listed:");
        // Only rows attached after layout are printed, so titles below the screen are left out.
        for (int i = 0; i < songs.getChildCount(); i++) {
            System.out.println("  " + ((TextView) songs.getChildAt(i).findViewById(R.id.song_title)).getText());
        }
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        // For PNG the quality argument is ignored, since the format is lossless.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
