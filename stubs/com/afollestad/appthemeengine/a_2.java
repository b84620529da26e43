// Stands in for the App Theme Engine library's fragment theming (class a_2), written from the app's callers.
package com.afollestad.appthemeengine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public final class a_2 {

    private a_2() {
    }

    /** Gives every Toolbar in the fragment's view the key's primary colour. */
    public static void a(Fragment fragment, String key) {
        colorToolbars(fragment.getView(), e.c(fragment.getActivity(), key));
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
