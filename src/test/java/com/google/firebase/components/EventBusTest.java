/*
 * Tests EventBus with an executor that runs each task at once on the calling thread, so every
 * delivery is finished before publish or the flush returns. One test checks that events published
 * before enablePublishingAndFlushPending are held back, then delivered in order by the first
 * flush. A second flush delivers nothing more, and later events are delivered at once. The other
 * test checks that delivery goes only to handlers of the event's own class and runs on the
 * handler's own executor.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {
    /**
     * Records each run of a handler's executor; JUnit makes a new instance for each test, so it
     * starts empty.
     */
    private final List<String> ran = new ArrayList<>();
    private final Executor direct = Runnable::run;

    @Test
    public void queuedEventsWaitForDrainThenArriveInOrderAndLaterOnesGoStraight() {
        EventBus bus = new EventBus(direct);
        List<String> received = new ArrayList<>();
        bus.subscribe(String.class, event -> received.add(event.getPayload()));
        bus.publish(new Event<>(String.class, "one"));
        bus.publish(new Event<>(String.class, "two"));
        // Nothing is delivered while publishing is still off.
        assertTrue(received.isEmpty());

        bus.enablePublishingAndFlushPending();
        assertEquals(List.of("one", "two"), received);
        // A second flush must not deliver the held events again.
        bus.enablePublishingAndFlushPending();
        assertEquals(List.of("one", "two"), received);

        bus.publish(new Event<>(String.class, "three"));
        assertEquals(List.of("one", "two", "three"), received);
    }

    @Test
    public void eventReachesOnlyHandlersOfItsClassOnTheirOwnExecutor() {
        EventBus bus = new EventBus(direct);
        List<Object> strings = new ArrayList<>();
        // Runs the task directly, but first records that this executor was used.
        Executor own = command -> {
            ran.add("own");
            command.run();
        };
        bus.subscribe(String.class, own, event -> strings.add(event.getPayload()));
        bus.enablePublishingAndFlushPending();

        bus.publish(new Event<>(Integer.class, 5));
        assertTrue(strings.isEmpty());
        // An event of another class does not even reach the handler's executor.
        assertTrue(ran.isEmpty());

        bus.publish(new Event<>(String.class, "s"));
        assertEquals(List.of("s"), strings);
        assertEquals(List.of("own"), ran);
    }
}
