package com.google.firebase.components;

import com.google.firebase.a.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The event bus at work: two events wait for a(), a() delivers them, a third goes straight to the
 * handlers. Prints what each handler received, in order.
 */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();
        ExecutorService ownExecutor = Executors.newSingleThreadExecutor();
        n bus = new n(defaultExecutor);
        bus.a(new a_2<>(String.class, "first"));
        bus.a(new a_2<>(String.class, "second"));

        List<String> ownReceived = new CopyOnWriteArrayList<>();
        List<String> defaultReceived = new CopyOnWriteArrayList<>();
        bus.a(String.class, ownExecutor, event -> ownReceived.add(event.b()));
        bus.a(String.class, event -> defaultReceived.add(event.b()));

        bus.a();
        bus.a(new a_2<>(String.class, "third"));

        for (ExecutorService executor : new ExecutorService[]{defaultExecutor, ownExecutor}) {
            executor.shutdown();
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        System.out.println("handler on its own executor received: " + ownReceived);
        System.out.println("handler on the default executor received: " + defaultReceived);
    }
}
