// Stand-in for Firebase Realtime Database (not served by any reachable registry): one in-memory tree per process.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** The whole database: keys map to Long, String, Boolean, Double or a non-empty map of the same. */
    private static final Map<String, Object> TREE = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    /**
     * No path characters are checked here, unlike Firebase, which throws DatabaseException for a
     * path containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void write(String[] path, Object value) {
        Object stored = toStored(value);
        synchronized (TREE) {
            if (path.length > 0) {
                write(TREE, path, 0, stored);
                return;
            }
            TREE.clear();
            if (stored instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
                    TREE.put((String) e.getKey(), e.getValue());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> node, String[] path, int i, Object value) {
        String key = path[i];
        if (i == path.length - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        Map<String, Object> map = child instanceof Map ? (Map<String, Object>) child : new TreeMap<>();
        write(map, path, i + 1, value);
        if (map.isEmpty()) {
            node.remove(key);
        } else {
            node.put(key, map);
        }
    }

    static Object read(String[] path) {
        synchronized (TREE) {
            Object node = TREE;
            for (String key : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return copy(node);
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map.isEmpty() ? null : map;
    }

    /** Converts what setValue is given to what the database keeps; null for nothing. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            // The marker becomes this device's clock at the moment of writing, unlike Firebase,
            // where the server fills in its own time.
            if ("timestamp".equals(in.get(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> e : in.entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
            return map.isEmpty() ? null : map;
        }
        // A model object becomes a map of its public fields and public getters (getX / isX), by name.
        try {
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    put(map, f.getName(), f.get(value));
                }
            }
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                    put(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + value.getClass().getName() + ": " + e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }
}
