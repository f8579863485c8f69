package de.lanritro.integration.server.persistentconfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores all registered persistent configurations and their values.
 *
 */
public interface StateStore {
    /**
     * Has to be called by the framework immediately after instantiation of the StateStore.
     */
    public void init(List<String> parameters);

    /**
     * Returns a set of all stored keys
     */
    public Set<String> list(Class<?> type);

    /**
     * Sets a key to the value. If the key already exists, updates the value. Else inserts a new key and sets the value.
     */
    public void set(Class<?> type, String key, String value);

    /**
     * Stores all values, either updates them, or inserts them if the keys do not exist yet.
     */
    public void set(Class<?> type, Map<String, String> values);

    /**
     * Returns the value for the given key, or null if that key is not available.
     */
    public String get(Class<?> type, String key);

    /**
     * Returns all stored values.
     */
    public Map<String, String> getAll(Class<?> type);

    /**
     * Removes the value for the given key, if available.
     */
    public void remove(Class<?> type, String key);

    /**
     * Removes all values.
     */
    public void removeAll(Class<?> type);

    /**
     * Removes all values for the given keys, if available.
     */
    public void removeAll(Class<?> type, Iterable<String> keys);

    /**
     * Removes all currently stored values and then stores all provided values.
     */
    public void replaceWith(Class<?> type, Map<String, String> values);

}
