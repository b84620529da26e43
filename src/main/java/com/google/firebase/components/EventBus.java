package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Holds published events in a queue until enablePublishingAndFlushPending() runs, then delivers
 * each to every handler registered for the event's class, on that handler's executor.
 */
class EventBus implements Subscriber, Publisher {
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
    // Events published before enablePublishingAndFlushPending() runs are queued here; null once
    // they have been drained
    @GuardedBy("this")
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    private final Executor defaultExecutor;

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        if (!this.handlerMap.containsKey(type)) {
            this.handlerMap.put(type, new ConcurrentHashMap<>());
        }
        this.handlerMap.get(type).put((EventHandler<Object>) handler, executor);
    }

    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // The queue check and add share the lock with enablePublishingAndFlushPending(), so an
            // event is either queued before the drain or dispatched directly after it.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            Executor executor = entry.getValue();
            executor.execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    /**
     * Returns the live entry set of the ConcurrentHashMap, so iterating it does not fail if
     * handlers are registered concurrently. A class with no handlers yields an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> handlers = this.handlerMap.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    final void enablePublishingAndFlushPending() {
        Queue<Event<?>> pendingEvents;
        synchronized (this) {
            if (this.pendingEvents != null) {
                pendingEvents = this.pendingEvents;
                // Swapping in null under the lock means only the first call drains. Later calls
                // find null and do nothing.
                this.pendingEvents = null;
            } else {
                pendingEvents = null;
            }
        }
        if (pendingEvents != null) {
            for (Event<?> pendingEvent : pendingEvents) {
                // Because the queue is now null, each replayed event goes straight to dispatch, in
                // the order it was queued.
                publish(pendingEvent);
            }
        }
    }
}
