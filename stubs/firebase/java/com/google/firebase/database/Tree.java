// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers over the tree of LinkedHashMap / ArrayList / scalar values. Empty containers count as null. */
final class Tree {
    private Tree() {}

    /** Deep copy; maps get String keys, null entries and empty containers are dropped. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = copy(e.getValue());
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            while (!list.isEmpty() && list.get(list.size() - 1) == null) list.remove(list.size() - 1);
            return list.isEmpty() ? null : list;
        }
        return value;
    }

    static Object child(Object node, String key) {
        if (node instanceof Map) return ((Map<?, ?>) node).get(key);
        if (node instanceof List) {
            List<?> list = (List<?>) node;
            try {
                int i = Integer.parseInt(key);
                return i >= 0 && i < list.size() ? list.get(i) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** Returns node with value placed at path[from..]; value null removes. */
    static Object set(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        } else if (node instanceof List) {
            List<?> list = (List<?>) node;
            for (int i = 0; i < list.size(); i++) if (list.get(i) != null) map.put(String.valueOf(i), list.get(i));
        }
        String key = path.get(from);
        Object child = set(map.get(key), path, from + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }
}
