/*
 * Draws three bars of random height in its paint colour. A runnable that posts itself again
 * redraws every 150 ms while the view is shown. A visibility change cancels it and starts it
 * again, and detaching cancels it, so no more than one tick is waiting. Each onDraw picks new
 * heights.
 */
package com.zallalor.timber.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Three bars in its colour whose heights change every 150 ms while the view is shown. */
public class MusicVisualizer extends View {

    private final Paint paint = new Paint();
    private final Random random = new Random();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Once the view is hidden the chain stops; onVisibilityChanged starts it again when
            // the view is shown.
            if (isShown()) postDelayed(this, 150);
        }
    };

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing any waiting tick first keeps a second chain from starting when visibility
        // changes.
        removeCallbacks(tick);
        if (isShown()) postDelayed(tick, 150);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into five slots, with bars in slots 0, 2 and 4; at width 100 they
        // span x 0–20, 40–60 and 80–100.
        float w = getWidth() / 5f, h = getHeight();
        for (int i = 0; i < 3; i++) {
            float x = 2 * i * w;
            // The top falls between 10% and 80% of the height, so each bar fills from 20% to 90%
            // of the view.
            canvas.drawRect(x, h * (0.1f + 0.7f * random.nextFloat()), x + w, h, paint);
        }
    }
}
