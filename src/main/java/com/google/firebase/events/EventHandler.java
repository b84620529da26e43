package com.google.firebase.events;

/**
 * A handler: handles one event of the class it was subscribed for.
 */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
