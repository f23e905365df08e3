// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A reference below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) p.add(part);
        }
        return new DatabaseReference(database, p);
    }

    /** Calls the listener now with the current value, then after every change at, below or above this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Stops calling the listener. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    /** Replaces the value at this path (null removes it) and notifies the affected listeners. */
    public void setValue(Object value) {
        database.set(path, value);
    }
}
