/*
 * Checks that AbstractStateStore builds its bulk operations, which set a map, list keys, remove
 * given keys or all keys, and replace the contents, from a subclass's single-key set, get, getAll
 * and remove. MapStore ignores the type and keeps one HashMap, so the test can read the effects
 * straight from map.
 */
package de.lanritro.integration.server.persistentconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbstractStateStoreTest {

    /**
     * The single-key operations over one map; getAll gives a copy, as AbstractStateStore asks.
     */
    private static final class MapStore extends AbstractStateStore {
        final Map<String, String> map = new HashMap<>();

        @Override
        public void init(List<String> parameters) {
        }

        @Override
        public void set(Class<?> type, String key, String value) {
            map.put(key, value);
        }

        @Override
        public String get(Class<?> type, String key) {
            return map.get(key);
        }

        @Override
        public Map<String, String> getAll(Class<?> type) {
            // A fresh HashMap each time, so changes made to the result do not reach map.
            return new HashMap<>(map);
        }

        @Override
        public void remove(Class<?> type, String key) {
            map.remove(key);
        }
    }

    @Test
    void bulkOperationsAreBuiltFromTheSingleKeyOnes() {
        MapStore store = new MapStore();
        Map<String, String> values = new HashMap<>();
        values.put("a", "1");
        values.put("b", "2");
        values.put("c", "3");
        store.set(String.class, values);
        // list gives exactly the keys that were set, as a Set.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), store.list(String.class));
        store.removeAll(String.class, Arrays.asList("a", "b"));
        // Only the named keys are removed, so c remains.
        assertEquals(Collections.singletonMap("c", "3"), store.map);
        store.set(String.class, values);
        // removeAll with no keys clears every key of the type.
        store.removeAll(String.class);
        assertTrue(store.map.isEmpty());
        store.set(String.class, "x", "0");
        // replaceWith drops x, which is not in the new map, and leaves only y.
        store.replaceWith(String.class, Collections.singletonMap("y", "1"));
        assertEquals(Collections.singletonMap("y", "1"), store.map);
    }
}
