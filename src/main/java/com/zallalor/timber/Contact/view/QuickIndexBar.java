/*
 * Splits the view's height into 27 equal cells, one per letter, and draws each letter centred in
 * its cell. A touch's y position maps to a cell index. The listener hears only when the touched
 * index changes, and once when the finger lifts or the gesture is cancelled.
 */
package com.zallalor.timber.Contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical bar of letters; touching it reports the letter's index. */
public class QuickIndexBar extends View {
    /** Same order as ContactActivity's index characters. */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);

        void onIndexReleased();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangeListener listener;
    /**
     * -1 means no touch in progress, so the first ACTION_DOWN of a gesture always reports its
     * index.
     */
    private int touchedIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a 540 px tall bar gives 20 px cells.
     */
    private float cellHeight() {
        return (float) getHeight() / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        // Text is 80% of the cell height or of the width, whichever is smaller, so a letter fits a
        // short or narrow bar.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        // Each baseline sits a fifth of a cell above the bottom of that letter's cell.
        for (int i = 0; i < LETTERS.length; i++)
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamping maps a finger dragged past either end to "#" or "Z"; with 20 px cells,
                // y = 45 gives index 2, "B".
                int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / cellHeight())));
                // Moving within one cell keeps the same index and does not repeat the callback.
                if (index != touchedIndex && listener != null)
                    listener.onIndexChanged(index);
                touchedIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null)
                    listener.onIndexReleased();
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }
}
