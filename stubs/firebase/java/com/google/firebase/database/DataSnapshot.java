// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Immutable copy of the value at one path, taken when the listener is called. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Last path segment, or null at the root. */
    public String getKey() {
        return key;
    }

    /** Map, List, String (or other scalar from the seed), or null when nothing is stored here. */
    public Object getValue() {
        return Tree.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        Object v = getValue();
        if (v == null || valueType.isInstance(v)) return valueType.cast(v);
        if (valueType == String.class) return valueType.cast(String.valueOf(v));
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(v), valueType);
    }

    /** Children in stored order (map insertion order; list index order with keys "0", "1", ...). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
            }
        }
        return children;
    }
}
