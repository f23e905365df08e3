// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One in-memory JSON-like tree (LinkedHashMap / ArrayList / String and other scalars), seeded from
 * stubs/firebase/seed.json (or the file named by the system property "firebase.seed") the first time
 * getInstance() is called. Listeners are called synchronously on the calling thread.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Object[]> listeners = new ArrayList<>(); // {List<String> path, ValueEventListener}

    private FirebaseDatabase() {
        root = Tree.copy(readSeed());
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** For tests: re-reads the seed file and drops every listener. */
    public static synchronized void reset() {
        instance = new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    private static Object readSeed() {
        File file = new File(System.getProperty("firebase.seed", "stubs/firebase/seed.json"));
        try (Reader reader = new FileReader(file)) {
            return fromJson(JsonParser.parseReader(reader));
        } catch (Exception e) {
            System.err.println("FirebaseDatabase stand-in: cannot read seed " + file.getAbsolutePath() + ": " + e);
            return null;
        }
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(fromJson(item));
            return list;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) e.getAsLong() : (Object) d;
        }
        return e.getAsString();
    }

    synchronized DataSnapshot snapshot(List<String> path) {
        Object node = root;
        for (String key : path) node = Tree.child(node, key);
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), Tree.copy(node));
    }

    void addListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            listeners.add(new Object[] {path, listener});
        }
        listener.onDataChange(snapshot(path));
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    void set(List<String> path, Object value) {
        List<Object[]> toCall = new ArrayList<>();
        synchronized (this) {
            root = Tree.set(root, path, 0, Tree.copy(value));
            for (Object[] l : listeners) {
                if (related(path, (List<?>) l[0])) toCall.add(l);
            }
        }
        for (Object[] l : toCall) {
            @SuppressWarnings("unchecked") List<String> p = (List<String>) l[0];
            ((ValueEventListener) l[1]).onDataChange(snapshot(p));
        }
    }

    /** True when one path is a prefix of the other (a change at, below or above the listener). */
    private static boolean related(List<?> a, List<?> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }
}
