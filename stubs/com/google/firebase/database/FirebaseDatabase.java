// Stand-in for Firebase Realtime Database (not served by any reachable registry): one in-memory tree per process.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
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

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void write(String[] path, Object value) {
        Object stored = toStored(value, 0);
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

    static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < ' ') {
                throw new DatabaseException("Invalid key: " + key + " (keys may not contain '.', '#', '$', '[', ']' or control characters)");
            }
        }
    }

    /** Converts what setValue is given to what the database keeps; null for nothing. */
    private static Object toStored(Object value, int depth) {
        if (depth > 32) {
            throw new DatabaseException("Value is nested more than 32 levels deep (a cycle?)");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number: " + d);
            }
            // Numbers are JSON on the server: a whole double comes back as a Long.
            return d == Math.rint(d) && Math.abs(d) <= Long.MAX_VALUE ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> e : in.entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue(), depth);
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(map, String.valueOf(i++), item, depth);
            }
        } else {
            toProperties(value, map, depth);
        }
        return map.isEmpty() ? null : map;
    }

    /** A model object becomes a map of its public fields and public getters (getX / isX), by name. */
    private static void toProperties(Object bean, Map<String, Object> map, int depth) {
        int properties = 0;
        try {
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.trySetAccessible();
                    put(map, f.getName(), f.get(bean), depth);
                    properties++;
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String name = propertyName(m);
                if (name != null && !map.containsKey(name)) {
                    m.trySetAccessible();
                    put(map, name, m.invoke(bean), depth);
                    properties++;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + bean.getClass().getName() + ": " + e);
        }
        if (properties == 0) {
            throw new DatabaseException("No properties to serialize found on class " + bean.getClass().getName());
        }
    }

    private static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
            return null;
        }
        String name = m.getName();
        Class<?> type = m.getReturnType();
        int prefix = name.startsWith("get") ? 3
                : name.startsWith("is") && (type == boolean.class || type == Boolean.class) ? 2 : 0;
        if (prefix == 0 || name.length() == prefix) {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    private static void put(Map<String, Object> map, String key, Object value, int depth) {
        checkKey(key);
        Object stored = toStored(value, depth + 1);
        if (stored != null) {
            map.put(key, stored);
        }
    }
}
