package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Holds published events in a queue until a() runs, then delivers each to every handler registered
 * for the event's class, on that handler's executor.
 */
class n implements com.google.firebase.a.c_2, com.google.firebase.a.d_2 {
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b_2<Object>, Executor>> a = new HashMap<>();
    // Events published before a() runs are queued here; null once they have been drained
    @GuardedBy("this")
    private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque<>();
    private final Executor c;

    n(Executor executor) {
        this.c = executor;
    }

    public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.a.b_2<? super T> handler) {
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }
        this.a.get(type).put((com.google.firebase.a.b_2<Object>) handler, executor);
    }

    public <T> void a(Class<T> type, com.google.firebase.a.b_2<? super T> handler) {
        a(type, this.c, handler);
    }

    public void a(com.google.firebase.a.a_2<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // The queue check and add share the lock with a(), so an event is either queued before
            // the drain or dispatched directly after it.
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        for (Map.Entry<com.google.firebase.a.b_2<Object>, Executor> entry : b(event)) {
            Executor executor = entry.getValue();
            executor.execute(() -> ((com.google.firebase.a.b_2) entry.getKey()).a(event));
        }
    }

    /**
     * Returns the live entry set of the ConcurrentHashMap, so iterating it does not fail if
     * handlers are registered concurrently. A class with no handlers yields an empty set.
     */
    private synchronized Set<Map.Entry<com.google.firebase.a.b_2<Object>, Executor>> b(com.google.firebase.a.a_2<?> event) {
        Map<com.google.firebase.a.b_2<Object>, Executor> handlers = this.a.get(event.a());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    final void a() {
        Queue<com.google.firebase.a.a_2<?>> pendingEvents;
        synchronized (this) {
            if (this.b != null) {
                pendingEvents = this.b;
                // Swapping in null under the lock means only the first call drains. Later calls
                // find null and do nothing.
                this.b = null;
            } else {
                pendingEvents = null;
            }
        }
        if (pendingEvents != null) {
            for (com.google.firebase.a.a_2<?> pendingEvent : pendingEvents) {
                // Because b is now null, each replayed event goes straight to dispatch, in the
                // order it was queued.
                a(pendingEvent);
            }
        }
    }
}
