/*
 * Command that removes one key from a type's map; if the key is absent, the map stays as it is.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Map;

public class RemoveCommand extends Command {

  public final String key;

  public RemoveCommand(final Class<?> type, final String key) {
    super(type);
    this.key=key;
  }

  @Override
  public void execute(final Map<String, String> store) {
    store.remove(key);
  }

  @Override
  public boolean equals(final Object obj) {
    if (super.equals(obj)) {
      RemoveCommand other = getClass().cast(obj);
      // Commands are equal only when their keys are equal by String.equals.
      return key.equals(other.key);
    }
    else {
      return false;
    }
  }

}
