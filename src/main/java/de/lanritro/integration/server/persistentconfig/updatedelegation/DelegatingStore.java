/*
 * Serves reads and writes from its own per-type cache and passes each change on to the receiver as
 * a command, which the receiver applies later to its own copy. A type's cache is filled on first
 * use from receiver.firstLoad, and after that reads never go to the receiver. The mutators are
 * synchronized, so within one instance commands are queued in the same order as their changes hit
 * the cache, and the receiver replays them in that order. list and getAll return copies that later
 * changes do not affect.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import de.lanritro.integration.server.persistentconfig.StateStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DelegatingStore implements StateStore {

  /**
   * Values are ConcurrentHashMaps, so unsynchronized reads can run while a synchronized writer
   * changes the same map.
   */
  private ConcurrentMap<Class<?>, Map<String, String>> store = new ConcurrentHashMap<>();

  private final CommandReceiver receiver;

  public DelegatingStore(final CommandReceiver receiver) {
    this.receiver=receiver;
  }

  @Override
  public void init(final List<String> parameter) {
    receiver.init(parameter);
  }

  @Override
  public Set<String> list(final Class<?> type) {
    Map<String, String> data = getOrCreateData(type);
    return new HashSet<>(data.keySet());
  }

  @Override
  public synchronized void set(final Class<?> type, final String key, final String value) {
    Map<String, String> data = getOrCreateData(type);
    // ConcurrentHashMap rejects null keys and values with a NullPointerException, which is thrown
    // before any command is queued.
    data.put(key, value);
    receiver.receive(new SetCommand(type, key, value));
  }

  @Override
  public synchronized void set(final Class<?> type, final Map<String, String> values) {
    Map<String, String> data = getOrCreateData(type);
    data.putAll(values);
    // SetAllCommand copies values in its constructor, so the caller changing the map afterwards
    // does not alter what the receiver applies.
    receiver.receive(new SetAllCommand(type, values));
  }

  @Override
  public String get(final Class<?> type, final String key) {
    Map<String, String> data = getOrCreateData(type);
    return data.get(key);
  }

  @Override
  public Map<String, String> getAll(final Class<?> type) {
    Map<String, String> data = getOrCreateData(type);
    return new HashMap<>(data);
  }

  @Override
  public synchronized void remove(final Class<?> type, final String key) {
    Map<String, String> data = getOrCreateData(type);
    data.remove(key);
    receiver.receive(new RemoveCommand(type, key));
  }

  @Override
  public synchronized void removeAll(final Class<?> type) {
    Map<String, String> data = getOrCreateData(type);
    data.clear();
    receiver.receive(new ClearCommand(type));
  }

  @Override
  public synchronized void removeAll(final Class<?> type, final Iterable<String> keys) {
    Map<String, String> data = getOrCreateData(type);
    Set<String> removedKeys = new HashSet<>();
    // Iterating once into a set collapses duplicates: keys [a, a, b] produce a command for {a, b},
    // keys not present in the map included.
    for (String key : keys) {
      data.remove(key);
      removedKeys.add(key);
    }
    receiver.receive(new RemoveAllCommand(type, removedKeys));
  }

  @Override
  public synchronized void replaceWith(final Class<?> type, final Map<String, String> values) {
    Map<String, String> data = getOrCreateData(type);
    data.clear();
    data.putAll(values);
    receiver.receive(new ReplaceCommand(type, values));
  }

  private Map<String, String> getOrCreateData(final Class<?> type) {
    Map<String, String> data = store.get(type);
    // Two threads may both miss and call firstLoad; a null result leaves the new map empty.
    if (data==null) {
      Map<String, String> loaded = receiver.firstLoad(type);
      data=new ConcurrentHashMap<>();
      if (loaded!=null) {
        data.putAll(loaded);
      }
      store.putIfAbsent(type, data);
      // Re-reading returns whichever map putIfAbsent kept, so all callers share it even if their
      // own copy lost the race.
      data=store.get(type);
    }
    return data;
  }

}
