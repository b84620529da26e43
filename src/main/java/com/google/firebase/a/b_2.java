package com.google.firebase.a;

/**
 * A handler: handles one event of the class it was subscribed for.
 */
public interface b_2<T> {
    void a(a_2<T> event);
}
