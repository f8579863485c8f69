package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class CommandReceiver {

  /**
   * Filled by callers of receive and drained by the receiver. The queue is unbounded, so offer
   * returns true and the loop below runs once.
   */
  protected Queue<Command> commandQueue = new ConcurrentLinkedQueue<>();

  /**
   * Is called when all configuration has been loaded. may start threads now.
   */
  public abstract void init(List<String> parameters);

  /**
   * fetches the initial values of the store at startup
   */
  public abstract Map<String, String> firstLoad(Class<?> type);

  /**
   * receives commands that change the contents of the store.
   */
  public void receive(final Command command) {
    boolean added=false;
    while (!added) {
      added=commandQueue.offer(command);
    }
  }

}
