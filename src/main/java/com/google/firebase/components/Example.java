/*
 * Runs the event bus end to end. Two String events are published before anyone subscribes, so they
 * wait in the queue. Then two handlers subscribe, one on its own executor and one on the default.
 * The flush delivers the queued events, and a third event goes straight to the handlers.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The event bus at work: two events wait for enablePublishingAndFlushPending(), which delivers
 * them, a third goes straight to the handlers. Prints what each handler received, in order.
 */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();
        ExecutorService ownExecutor = Executors.newSingleThreadExecutor();
        EventBus bus = new EventBus(defaultExecutor);
        bus.publish(new Event<>(String.class, "first"));
        bus.publish(new Event<>(String.class, "second"));

        List<String> ownReceived = new CopyOnWriteArrayList<>();
        List<String> defaultReceived = new CopyOnWriteArrayList<>();
        bus.subscribe(String.class, ownExecutor, event -> ownReceived.add(event.getPayload()));
        bus.subscribe(String.class, event -> defaultReceived.add(event.getPayload()));

        // Replays "first" and "second" to both handlers now subscribed; flushed before
        // subscribing, they would find no handlers and reach nobody.
        bus.enablePublishingAndFlushPending();
        bus.publish(new Event<>(String.class, "third"));

        // Each executor has one thread, so a handler gets its events in publish order;
        // awaitTermination lets queued tasks finish before the lists print.
        for (ExecutorService executor : new ExecutorService[]{defaultExecutor, ownExecutor}) {
            executor.shutdown();
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        System.out.println("handler on its own executor received: " + ownReceived);
        System.out.println("handler on the default executor received: " + defaultReceived);
    }
}
