// Stands in for the App Theme Engine library's ATE class (menu and fragment theming), written from
// the app's callers.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

public final class ATE {

    private ATE() {
    }

    /** Tints the icons of the menu's items with the key's primary text colour. */
    public static void applyMenu(Activity activity, String key, Menu menu) {
        int color = Config.textColorPrimary(activity, key);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /** Gives every Toolbar in the fragment's view the key's primary colour. */
    public static void apply(Fragment fragment, String key) {
        colorToolbars(fragment.getView(), Config.primaryColor(fragment.getActivity(), key));
    }

    private static void colorToolbars(View view, int color) {
        if (view instanceof Toolbar) {
            view.setBackgroundColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colorToolbars(group.getChildAt(i), color);
            }
        }
    }
}
