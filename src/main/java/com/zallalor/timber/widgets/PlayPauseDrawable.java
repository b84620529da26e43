/*
 * A drawable that paints two pause bars or a play triangle in white, scaled to its bounds.
 * transformToPlay and transformToPause set the flag and redraw at once, whatever their animated
 * argument. drawShape is static and package-private, so PlayPauseButton draws the same shape with
 * its own paint.
 */
package com.zallalor.timber.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A white play triangle or pause bars; tint it with setColorFilter. The shape changes at once. */
public class PlayPauseDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pause;

    public PlayPauseDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void transformToPlay(boolean animated) {
        pause = false;
        invalidateSelf();
    }

    public void transformToPause(boolean animated) {
        pause = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas, getBounds(), pause, paint);
    }

    static void drawShape(Canvas canvas, Rect b, boolean pause, Paint paint) {
        // Every point is a fraction of the width and height added to the bounds' origin, so the
        // shape follows bounds at any offset and size.
        float l = b.left, t = b.top, w = b.width(), h = b.height();
        if (pause) {
            // For 100×100 bounds at the origin: bars at x 28–43 and 57–72, y 25–75, leaving a
            // 14-pixel gap centred on 50.
            canvas.drawRect(l + w * 0.28f, t + h * 0.25f, l + w * 0.43f, t + h * 0.75f, paint);
            canvas.drawRect(l + w * 0.57f, t + h * 0.25f, l + w * 0.72f, t + h * 0.75f, paint);
        } else {
            Path p = new Path();
            // For 100×100 bounds: corners at (32,25), (32,75) and the tip at (75,50).
            p.moveTo(l + w * 0.32f, t + h * 0.25f);
            p.lineTo(l + w * 0.32f, t + h * 0.75f);
            p.lineTo(l + w * 0.75f, t + h * 0.5f);
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the shape is painted, with anti-aliased edges, and
        // the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
