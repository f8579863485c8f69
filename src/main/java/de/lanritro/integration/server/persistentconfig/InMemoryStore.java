/*
 * Keeps each type's entries in its own ConcurrentHashMap, held inside a concurrent map keyed by
 * class, so nothing outlives the process. Every method first fetches the type's map or creates it
 * lazily, so even reading an unknown type leaves an empty map behind. list and getAll return
 * copies, so callers may change them without touching the store. Null keys or values passed to set
 * are rejected by ConcurrentHashMap with a NullPointerException.
 */
package de.lanritro.integration.server.persistentconfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stores all properties in a memory map.
 *
 */
public class InMemoryStore implements StateStore {

    private ConcurrentMap<Class<?>, Map<String, String>> store = new ConcurrentHashMap<>();

    @Override
    public void init(List<String> parameter) {
        // do nothing
    }

    @Override
    public Set<String> list(Class<?> type) {
        Map<String, String> data = getOrCreateData(type);
        return new HashSet<>(data.keySet());
    }

    @Override
    public void set(Class<?> type, String key, String value) {
        Map<String, String> data = getOrCreateData(type);
        data.put(key, value);
    }

    @Override
    public void set(Class<?> type, Map<String, String> values) {
        Map<String, String> data = getOrCreateData(type);
        data.putAll(values);
    }

    @Override
    public String get(Class<?> type, String key) {
        Map<String, String> data = getOrCreateData(type);
        return data.get(key);
    }

    @Override
    public Map<String, String> getAll(Class<?> type) {
        Map<String, String> data = getOrCreateData(type);
        return new HashMap<>(data);
    }

    @Override
    public void remove(Class<?> type, String key) {
        Map<String, String> data = getOrCreateData(type);
        data.remove(key);
    }

    @Override
    public void removeAll(Class<?> type) {
        Map<String, String> data = getOrCreateData(type);
        data.clear();
    }

    @Override
    public void removeAll(Class<?> type, Iterable<String> keys) {
        Map<String, String> data = getOrCreateData(type);
        for (String key : keys) {
            data.remove(key);
        }

    }

    @Override
    public void replaceWith(Class<?> type, Map<String, String> values) {
        Map<String, String> data = getOrCreateData(type);
        // Clear and putAll are separate steps, so a concurrent reader can briefly see an empty or
        // partly filled map.
        data.clear();
        data.putAll(values);
    }

    /**
     * Two threads may both build a new map; putIfAbsent keeps the first one, and re-reading the
     * store makes both threads use that same instance.
     */
    private Map<String, String> getOrCreateData(Class<?> type) {
        Map<String, String> data = store.get(type);
        if (data == null) {
            data = new ConcurrentHashMap<>();
            store.putIfAbsent(type, data);
            data = store.get(type);
        }
        return data;
    }
}
