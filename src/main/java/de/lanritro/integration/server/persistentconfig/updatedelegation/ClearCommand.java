/*
 * Command that empties a type's whole map, queued by removeAll(type).
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Map;

public class ClearCommand extends Command {

  public ClearCommand(final Class<?> type) {
    super(type);
  }

  @Override
  public void execute(final Map<String, String> store) {
    store.clear();
  }

}
