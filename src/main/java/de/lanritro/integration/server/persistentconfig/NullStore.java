package de.lanritro.integration.server.persistentconfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Does not store anything. Used as default value, if not configured for persistent storage.
 *
 */
public class NullStore implements StateStore {

    @Override
    public void init(List<String> parameter) {
        // do nothing
    }

    /**
     * Reads always come back empty: no keys, no values, and null from get. Writes are discarded,
     * so callers see only their own defaults.
     */
    @Override
    public Set<String> list(Class<?> clazz) {
        return Collections.emptySet();
    }

    @Override
    public void set(Class<?> type, String key, String value) {
        // do nothing
    }

    @Override
    public void set(Class<?> type, Map<String, String> values) {
        // do nothing
    }

    @Override
    public String get(Class<?> type, String key) {
        return null;
    }

    @Override
    public Map<String, String> getAll(Class<?> type) {
        // Returns the shared immutable empty map, which callers must not modify.
        return Collections.emptyMap();
    }

    @Override
    public void remove(Class<?> type, String key) {
        // do nothing
    }

    @Override
    public void removeAll(Class<?> type) {
        // do nothing
    }

    @Override
    public void removeAll(Class<?> type, Iterable<String> keys) {
        // do nothing
    }

    @Override
    public void replaceWith(Class<?> type, Map<String, String> values) {
        // do nothing
    }
}
