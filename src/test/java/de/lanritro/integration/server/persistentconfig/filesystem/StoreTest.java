/*
 * Checks that the file-system store writes each State's entries to a properties file named after
 * the state's class in the configured directory. It also checks that a new FsMasterStore reads
 * them back through firstLoad, and that a directory that does not exist leaves the state empty
 * rather than failing.
 */
package de.lanritro.integration.server.persistentconfig.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.server.persistentconfig.State;
import de.lanritro.integration.server.persistentconfig.updatedelegation.DelegatingStore;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreTest {

  @TempDir
  Path dir;

  /**
   * Reads the file as Properties into a HashMap so it can be compared with a singletonMap; a file
   * not written yet gives an empty map instead of an exception, so the poll below keeps waiting.
   */
  private static Map<String, String> read(final File file) throws Exception {
    Properties properties = new Properties();
    if (file.exists()) {
      try (FileInputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
    }
    Map<String, String> map = new HashMap<>();
    for (String key : properties.stringPropertyNames()) {
      map.put(key, properties.getProperty(key));
    }
    return map;
  }

  @Test
  void valuesAreWrittenToOneFilePerTypeAndReadBackByAFreshMaster() throws Exception {
    Store store = new Store();
    store.init(Collections.singletonList(dir.toString()));
    State state = new State(store, StoreTest.class);
    state.set("a:b", "1");
    state.set("c", "2");
    // Setting and then removing "c" checks that removals reach the file too, so only "a:b"=1 may
    // remain.
    state.remove("c");

    Map<String, String> expected = Collections.singletonMap("a:b", "1");
    File file = dir.resolve(StoreTest.class.getCanonicalName()).toFile();
    // Polls every 50 ms for at most 5 s, since the file is not assumed to be complete when set and
    // remove return; on timeout the assert after the loop reports the last content read.
    long end = System.currentTimeMillis() + 5000;
    while (!read(file).equals(expected) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    assertEquals(expected, read(file));

    // A separate instance that shares nothing with the first proves the values come from the file
    // and not from memory.
    FsMasterStore fresh = new FsMasterStore();
    fresh.init(Collections.singletonList(dir.toString()));
    assertEquals(expected, fresh.firstLoad(StoreTest.class));
  }

  @Test
  void aDirectoryThatDoesNotExistLeavesTheStateEmpty() {
    DelegatingStore store = new DelegatingStore(new FsMasterStore());
    store.init(Collections.singletonList(dir.resolve("missing").toString()));
    assertTrue(new State(store, StoreTest.class).getAll().isEmpty());
  }
}
