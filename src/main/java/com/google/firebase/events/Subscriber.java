package com.google.firebase.events;

import java.util.concurrent.Executor;

/**
 * A subscriber: registers handlers for the events of one class.
 */
public interface Subscriber {
    /** Subscribes the handler to events of the class, run on the given executor. */
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

    /** Subscribes the handler to events of the class, run on the default executor. */
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
