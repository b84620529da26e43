// Stands in for the App Theme Engine library's activity customizer (interface ATEActivityThemeCustomizer), written from the app's callers.
package com.afollestad.appthemeengine.customizers;

/** Implemented by an ATEActivity that chooses its own style. */
public interface ATEActivityThemeCustomizer {

    /** The style resource set on the activity before onCreate. */
    int getActivityTheme();
}
