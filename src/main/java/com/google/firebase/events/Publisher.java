package com.google.firebase.events;

/**
 * A publisher: publishes an event to the handlers subscribed for its class.
 */
public interface Publisher {
    void publish(Event<?> event);
}
