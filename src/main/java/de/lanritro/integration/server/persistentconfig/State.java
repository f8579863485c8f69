package de.lanritro.integration.server.persistentconfig;

import java.util.Map;
import java.util.Set;

/**
 * Represents the stored state of one type.
 *
 */
public class State {

    /**
     * Binds a store to one type and forwards every call with that type. Behaviour depends on the
     * store: NullStore discards writes, and InMemoryStore rejects null keys and values.
     */
    private final StateStore store;
    private final Class<?> type;

    /**
     * Unlike PersistentState.of, this does not check store or type for null.
     */
    public State(StateStore store, Class<?> type) {
        this.store = store;
        this.type = type;
    }

    /**
     * Returns a set of all stored keys
     */
    public Set<String> list() {
        return store.list(type);
    }

    /**
     * Sets a key to the value. If the key already exists, updates the value. Else inserts a new key and sets the value.
     */
    public void set(String key, String value) {
        store.set(type, key, value);
    }

    /**
     * Updates the stored states with the provided values.
     */
    public void set(Map<String, String> values) {
        store.set(type, values);
    }

    /**
     * Returns the value for the given key, or null if that key is not available.
     */
    public String get(String key) {
        return store.get(type, key);
    }

    /**
     * Returns all stored values.
     */
    public Map<String, String> getAll() {
        return store.getAll(type);
    }

    /**
     * Removes the value for the given key, if available.
     */
    public void remove(String key) {
        store.remove(type, key);
    }

    /**
     * Removes all values.
     */
    public void removeAll() {
        store.removeAll(type);
    }

    /**
     * Removes all values for the given keys, if available.
     */
    public void removeAll(Iterable<String> keys) {
        store.removeAll(type, keys);
    }

    /**
     * Removes all currently stored values and then stores all provided values.
     */
    public void replaceWith(Map<String, String> values) {
        // Whether the store does this atomically depends on the store. The in-memory and default
        // implementations do not.
        store.replaceWith(type, values);
    }

}
