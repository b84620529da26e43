// Stands in for the Material icon library's MaterialIconView (not served by any registry);
// written from the app's callers: an ImageView usable in layouts.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
