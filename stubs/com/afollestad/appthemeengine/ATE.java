// Stands in for the App Theme Engine library's ATE class, written from the app's callers.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public final class ATE {

    private ATE() {
    }

    /** Tints the icons of the menu's items with the key's primary text colour. */
    public static void applyMenu(Activity activity, String key, Menu menu) {
        int color = e.i(activity, key);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
