package com.google.firebase.a;

/**
 * A publisher: publishes an event to the handlers subscribed for its class.
 */
public interface d_2 {
    void a(a_2<?> event);
}
