// Stand-in for the Firebase 2.x client's DataSnapshot (served, but useless without Firebase's servers).
package com.firebase.client;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Whole numbers come back as Long, as from Firebase; null where nothing is stored. */
    public Object getValue() {
        return value;
    }
}
