// Stands in for the App Theme Engine library's activity customizer (interface a.a_2), written from the app's callers.
package com.afollestad.appthemeengine.a;

/** Implemented by an ATEActivity that chooses its own style. */
public interface a_2 {

    /** The style resource set on the activity before onCreate. */
    int b_();
}
