package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.a.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {
    private final List<String> ran = new ArrayList<>();
    private final Executor direct = Runnable::run;

    @Test
    public void queuedEventsWaitForDrainThenArriveInOrderAndLaterOnesGoStraight() {
        n bus = new n(direct);
        List<String> received = new ArrayList<>();
        bus.a(String.class, event -> received.add(event.b()));
        bus.a(new a_2<>(String.class, "one"));
        bus.a(new a_2<>(String.class, "two"));
        assertTrue(received.isEmpty());

        bus.a();
        assertEquals(List.of("one", "two"), received);
        bus.a();
        assertEquals(List.of("one", "two"), received);

        bus.a(new a_2<>(String.class, "three"));
        assertEquals(List.of("one", "two", "three"), received);
    }

    @Test
    public void eventReachesOnlyHandlersOfItsClassOnTheirOwnExecutor() {
        n bus = new n(direct);
        List<Object> strings = new ArrayList<>();
        Executor own = command -> {
            ran.add("own");
            command.run();
        };
        bus.a(String.class, own, event -> strings.add(event.b()));
        bus.a();

        bus.a(new a_2<>(Integer.class, 5));
        assertTrue(strings.isEmpty());
        assertTrue(ran.isEmpty());

        bus.a(new a_2<>(String.class, "s"));
        assertEquals(List.of("s"), strings);
        assertEquals(List.of("own"), ran);
    }
}
