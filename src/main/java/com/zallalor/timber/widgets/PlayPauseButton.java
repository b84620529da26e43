/*
 * Draws a play triangle or pause bars over the whole view in its paint colour, using
 * PlayPauseDrawable's shared drawShape. The played flag picks the shape. setPlayed only stores the
 * flag and playAnimation redraws, so callers set the flag and then redraw, as
 * QuickControlsFragment does.
 */
package com.zallalor.timber.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Shows pause bars while played (playing), else a play triangle, in its colour. */
public class PlayPauseButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private boolean played;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        // Does not invalidate; the new shape shows only after playAnimation or some other redraw.
        this.played = played;
    }

    /** Redraws in the state given by setPlayed. */
    public void playAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Draws over the whole view, without taking padding into account.
        PlayPauseDrawable.drawShape(canvas, bounds, played, paint);
    }
}
