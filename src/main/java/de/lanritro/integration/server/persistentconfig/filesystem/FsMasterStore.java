/*
 * Keeps one in-memory string map per class, read lazily from a Properties file in a base
 * directory, and applies queued change commands to those maps on a background daemon thread before
 * writing them back to disk. init takes the directory from the first parameter and starts the
 * thread only when it is an existing directory. The thread drains the inherited command queue,
 * runs each command on its type's map while holding that map's lock, then rewrites the file of
 * every type touched and sleeps one second. firstLoad hands callers a copy taken under the same
 * lock, so the maps themselves stay owned by this class.
 */
package de.lanritro.integration.server.persistentconfig.filesystem;

import de.lanritro.integration.server.persistentconfig.updatedelegation.Command;
import de.lanritro.integration.server.persistentconfig.updatedelegation.CommandReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FsMasterStore extends CommandReceiver implements Runnable {

  private static final Logger LOGGER = LoggerFactory.getLogger(FsMasterStore.class);

  /**
   * Single shared instance; Store hands it to DelegatingStore, so all stores feed one queue and
   * one set of files.
   */
  public static final FsMasterStore INSTANCE = new FsMasterStore();

  /**
   * Entries are only ever added, never removed, and each map object doubles as the lock for
   * commands and for the copy in firstLoad.
   */
  private ConcurrentMap<Class<?>, Map<String, String>> data = new ConcurrentHashMap<>();

  private File baseDir;

  private final Thread thread = new Thread(this, "X4-" + getClass().getCanonicalName());

  FsMasterStore() {
    // Daemon, so the endless loop in run does not keep the JVM alive on its own.
    thread.setDaemon(true);
  }

  @Override
  public void init(final List<String> parameters) {
    // Only the first parameter is read; any further ones are ignored.
    if (parameters.size()>0) {
      File f = new File(parameters.get(0));
      if (f.isDirectory()) {
        this.baseDir=f;
        // The thread is started only here, so init must succeed at most once: starting the same
        // Thread twice throws IllegalThreadStateException.
        thread.start();
      }
      else {
        LOGGER.error("[INIT] The configured baseDir is not an existing directory. "+f.getAbsolutePath());
      }
    }
    else {
      LOGGER.error("[INIT] The baseDir has not been configured.");
    }
  }

  @Override
  public Map<String, String> firstLoad(final Class<?> type) {
    // The copy keeps the caller's map apart from the one the background thread mutates, and is
    // taken under the map's lock so that no command runs on it meanwhile.
    Map<String, String> state = getOrLoad(type);
    synchronized (state) {
      return new HashMap<>(state);
    }
  }

  // ============================================================================================================
  //              AFTER STARTUP
  // ============================================================================================================

  @Override
  public void run() {
    while (true) {
      // A type counts as dirty once any command for it ran in this round, even if the command
      // changed nothing.
      Set<Class<?>> dirty = executeModifications();
      saveDirtyState(dirty);
      try {
        // The pause batches writes: ten set calls on one type within the second cause a single
        // file rewrite.
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {}
    }
  }

  private Set<Class<?>> executeModifications() {
    Set<Class<?>> changed = new HashSet<>();
    // Commands queued while this loop runs are taken in the same round.
    while (!commandQueue.isEmpty()) {
      Command command = commandQueue.poll();
      if (command != null) {
        Class<?> type = command.affectedType();
        changed.add(type);
        Map<String, String> state = getOrLoad(type);
        synchronized (state) {
          command.execute(state);
        }
      }
    }
    return changed;
  }

  private void saveDirtyState(final Set<Class<?>> dirty) {
    for (Class<?> type : dirty) {
      // The map is present because getOrLoad inserted it while the command ran, and only this
      // thread runs commands, so it does not change during the save.
      saveToDisk(type, data.get(type));
    }
  }

  /**
   * Two threads may load the same type at once; putIfAbsent keeps the first map stored and the
   * other caller's load is thrown away, so every caller ends up with one shared map.
   */
  private Map<String, String> getOrLoad(final Class<?> type) {
    Map<String, String> ret = data.get(type);
    if (ret==null) {
      ret=loadFromDisk(type);
      Map<String, String> old = data.putIfAbsent(type, ret);
      if (old!=null) {
        ret=old;
      }
    }
    return ret;
  }

  /**
   * A missing file gives an empty map, and so does any failure, including the exception fileFor
   * throws when no baseDir is set.
   */
  private Map<String, String> loadFromDisk(final Class<?> type) {
    try {
      File file = fileFor(type);
      Map<String, String> ret = new HashMap<String, String>();
      if (file.exists()) {
        Properties props = new Properties();
        try (FileInputStream stream = new FileInputStream(file)) {
          props.load(stream);
        }
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
          // Entries whose key or value is not a String are skipped.
          if ((entry.getKey() instanceof String) && (entry.getValue() instanceof String)) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            ret.put(key, value);
          }
        }
      }
      return ret;
    }
    catch (Exception e) {
      LOGGER.error("Failed to load persistent state for " + type.getCanonicalName() + "  Will use empty state instead.", e);
      return new HashMap<>();
    }
  }

  /**
   * The whole file is rewritten from the map; a failed write is only logged, and the data is
   * written again only after the next command for that type.
   */
  private void saveToDisk(final Class<?> type, final Map<String, String> map) {
    File file = fileFor(type);
    Properties p = new Properties();
    p.putAll(map);
    try (FileOutputStream stream = new FileOutputStream(file)) {
      final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      p.store(stream, "Time of writing: " + sdf.format(new Date()));
    }
    catch (Exception e) {
      LOGGER.error("Problems while writing state for " + type.getCanonicalName(), e);
    }
  }

  private File fileFor(Class<?> type) {
    if (baseDir==null) {
      throw new RuntimeException("no basedir has been configured");
    }
    final String className = type.getCanonicalName();
    // The file is named after the class, e.g. type com.example.Foo gives baseDir/com.example.Foo.
    return new File(baseDir, className);
  }


}
