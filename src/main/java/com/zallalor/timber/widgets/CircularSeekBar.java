/*
 * Draws a round track and lets the user drag around it to set a value from 0 to 99. The touch
 * angle, measured clockwise from the top, maps linearly to progress. setProgress and touches both
 * go through update, which stores the value, redraws and tells the listener whether the user made
 * the change. The listener also hears when a touch starts and when it ends.
 */
package com.zallalor.timber.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A round seek bar: the arc from the top, clockwise, shows progress out of 100; a touch sets it from the angle. */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // An 8 dp stroke converted to pixels for the screen's density.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void update(int progress, boolean fromUser) {
        this.progress = progress;
        invalidate();
        // Changes made in code reach the listener too, with fromUser false, so it can tell them
        // apart from drags.
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Start is reported once, on down, while every event of the gesture, down included, moves
        // the progress.
        if (action == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
        // With y growing downward, atan2(dx, -dy) measures clockwise from straight up: a touch
        // right of centre gives 90° (progress 25), one below it 180° (50), one left of it -90°,
        // which becomes 270° (75).
        double deg = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        update((int) ((deg < 0 ? deg + 360 : deg) * MAX / 360), true);
        // Stop is reported after the last update, so the listener sees the final value.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null)
            listener.onStopTrackingTouch(this);
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insetting by the whole stroke width keeps the stroke, which is centred on the oval's
        // edge, inside the view.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x40808080);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // -90° starts the arc at the top; progress above MAX is clamped to a full circle, and
        // progress 40 sweeps 144°.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);
    }
}
