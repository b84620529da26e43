// Stands in for the Material icon library's icon builder (not served by any registry); written
// from the app's callers: with(context).setIcon(icon).setSizeDp(sizeDp).setColor(colour).build()
// gives a plain icon drawable, a solid circle (SHUFFLE) or square (REPEAT) in the colour.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class MaterialDrawableBuilder {

    public enum IconValue { SHUFFLE, REPEAT }

    private final float density;
    private IconValue icon;
    private int size;
    private int color;

    private MaterialDrawableBuilder(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    /** Size in dp. */
    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        size = (int) (sizeDp * density);
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        ShapeDrawable d = new ShapeDrawable(icon == IconValue.REPEAT ? new RectShape() : new OvalShape());
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        return d;
    }
}
