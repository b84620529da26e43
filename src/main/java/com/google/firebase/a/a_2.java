package com.google.firebase.a;

/**
 * An event: a payload delivered to the handlers subscribed for the class that a() gives.
 */
public class a_2<T> {
    private final Class<T> type;
    private final T payload;

    public a_2(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> a() {
        return type;
    }

    public T b() {
        return payload;
    }
}
