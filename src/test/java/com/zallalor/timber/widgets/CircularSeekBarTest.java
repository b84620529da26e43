package com.zallalor.timber.widgets;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {

    /** Touch sets progress clockwise from the top, out of 100, as a user change; setProgress is not one. */
    @Test
    public void touchAngleGivesUserProgress() {
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 200, 200);
        final List<String> seen = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onProgressChanged(CircularSeekBar s, int p, boolean user) { seen.add(p + ":" + user); }
            public void onStartTrackingTouch(CircularSeekBar s) { seen.add("start"); }
            public void onStopTrackingTouch(CircularSeekBar s) { seen.add("stop"); }
        });
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        bar.setProgress(7);
        assertEquals("[start, 25:true, 50:true, stop, 75:true, 7:false]", seen.toString());
    }
}
