/*
 * Tests how PersistentState picks its backing store from system properties, and the per-type State
 * it hands out. The store class and its comma-separated init parameters come from two properties;
 * a missing, unknown or unsuitable class falls back to NullStore. The run uses InMemoryStore, so
 * State values in the second test stay in memory across calls to of within the JVM, while
 * NullStore discards everything.
 */
package de.lanritro.integration.server.persistentconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PersistentStateTest {

    /**
     * Names of the two system properties that choose the store class and its comma-separated init
     * parameters.
     */
    private static final String CLASS = "x4.server.persistentState.class";
    private static final String PARAMETER = "x4.server.persistentState.parameter";

    /**
     * Remembers the parameters it was started with.
     */
    public static class ParameterStore extends InMemoryStore {
        /**
         * Static so that the test can read it after instanciateStore has built a fresh instance;
         * it holds the value from the last init.
         */
        static List<String> parameters;

        @Override
        public void init(List<String> parameters) {
            ParameterStore.parameters = parameters;
        }
    }

    private static Map<String, String> map(String... entries) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put(entries[i], entries[i + 1]);
        }
        return map;
    }

    @Test
    void theStoreIsTheClassThatTheSettingNamesElseNullStore() throws Exception {
        // The store in use for this run must be InMemoryStore.
        assertEquals(InMemoryStore.class, PersistentState.store.getClass());
        // instanciateStore is private and static, so it is reached by reflection and invoked with
        // a null target.
        Method instanciate = PersistentState.class.getDeclaredMethod("instanciateStore");
        instanciate.setAccessible(true);
        String before = System.getProperty(CLASS);
        try {
            System.setProperty(CLASS, ParameterStore.class.getName());
            // "a, b" reaches init as [a, b], split at the comma and trimmed.
            System.setProperty(PARAMETER, "a, b");
            assertInstanceOf(ParameterStore.class, instanciate.invoke(null));
            assertEquals(Arrays.asList("a", "b"), ParameterStore.parameters);
            // An unknown class, a class that is not a StateStore, and the StateStore interface
            // itself all give NullStore.
            for (String name : new String[] { "no.such.Store", String.class.getName(), StateStore.class.getName() }) {
                System.setProperty(CLASS, name);
                assertInstanceOf(NullStore.class, instanciate.invoke(null), name);
            }
            System.clearProperty(CLASS);
            // With no class property set at all, the result is NullStore too.
            assertInstanceOf(NullStore.class, instanciate.invoke(null));
        } finally {
            // Puts the original store class back for the tests that follow.
            System.setProperty(CLASS, before);
            System.clearProperty(PARAMETER);
        }
    }

    @Test
    void aStateKeepsTheValuesOfItsTypeInMemory() {
        // State is keyed by type, so a second of(PersistentStateTest.class) sees the same values,
        // while String.class sees none.
        State state = PersistentState.of(PersistentStateTest.class);
        state.set("a", "1");
        // set with a map adds to what is already there instead of replacing it, so a stays.
        state.set(map("b", "2", "c", "3"));
        assertEquals("1", state.get("a"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), state.list());
        assertEquals(map("a", "1", "b", "2", "c", "3"), PersistentState.of(PersistentStateTest.class).getAll());
        assertNull(PersistentState.of(String.class).get("a"));
        state.remove("a");
        // removeAll with a list removes only those keys.
        state.removeAll(Collections.singletonList("b"));
        assertEquals(map("c", "3"), state.getAll());
        // replaceWith leaves exactly the given entries.
        state.replaceWith(map("d", "4"));
        assertEquals(map("d", "4"), state.getAll());
        // Clears every key of this type in the shared store.
        state.removeAll();
        assertTrue(state.list().isEmpty());
        // A null type is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> PersistentState.of(null));
    }

    @Test
    void nullStoreKeepsNothing() {
        // A State can be built over any store directly; NullStore keeps nothing, so get gives null
        // and getAll and list are empty.
        State state = new State(new NullStore(), PersistentStateTest.class);
        state.set("a", "1");
        state.set(map("b", "2"));
        assertNull(state.get("a"));
        assertTrue(state.getAll().isEmpty());
        assertTrue(state.list().isEmpty());
    }
}
