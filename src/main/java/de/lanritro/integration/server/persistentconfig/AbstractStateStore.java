/*
 * Implements the bulk StateStore methods on top of the per-key methods a subclass supplies. list
 * takes the key set of getAll, bulk set and removeAll loop over single keys, and replaceWith
 * removes everything before setting the new map, so a replacement is not atomic.
 */
package de.lanritro.integration.server.persistentconfig;

import java.util.Map;
import java.util.Set;

public abstract class AbstractStateStore implements StateStore {

    @Override
    public Set<String> list(Class<?> type) {
        return getAll(type).keySet();
    }

    @Override
    public void set(Class<?> type, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            set(type, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void removeAll(Class<?> type) {
        removeAll(type, list(type));
    }

    @Override
    public void removeAll(Class<?> type, Iterable<String> keys) {
        for (String key : keys) {
            remove(type, key);
        }
    }

    @Override
    public void replaceWith(Class<?> type, Map<String, String> values) {
        removeAll(type);
        set(type, values);
    }

}
