// Stands in for the Material icon library's icon builder (not served by any registry); written
// from the app's callers: a(context).a(icon).b(sizeDp).d(colour).a() gives a plain icon drawable,
// a solid circle (SHUFFLE) or square (REPEAT) in the colour.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class a_2 {

    public enum b_2 { SHUFFLE, REPEAT }

    private final float density;
    private b_2 icon;
    private int size;
    private int color;

    private a_2(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(b_2 icon) {
        this.icon = icon;
        return this;
    }

    /** Size in dp. */
    public a_2 b(int sizeDp) {
        size = (int) (sizeDp * density);
        return this;
    }

    public a_2 d(int color) {
        this.color = color;
        return this;
    }

    public Drawable a() {
        ShapeDrawable d = new ShapeDrawable(icon == b_2.REPEAT ? new RectShape() : new OvalShape());
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        return d;
    }
}
