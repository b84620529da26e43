package com.google.firebase.a;

import java.util.concurrent.Executor;

/**
 * A subscriber: registers handlers for the events of one class.
 */
public interface c_2 {
    /** Subscribes the handler to events of the class, run on the given executor. */
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);

    /** Subscribes the handler to events of the class, run on the default executor. */
    <T> void a(Class<T> type, b_2<? super T> handler);
}
