/*
 * Command that removes a fixed set of keys from a type's map; keys that are not present are passed
 * over.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RemoveAllCommand extends Command {

  public final Set<String> keys;

  public RemoveAllCommand(final Class<?> type, final Set<String> keys) {
    super(type);
    // The copy detaches the command from the caller's set, and wrapping it stops the public field
    // from being changed.
    this.keys=Collections.unmodifiableSet(new HashSet<>(keys));
  }

  @Override
  public void execute(final Map<String, String> store) {
    for (String key : keys) {
      store.remove(key);
    }
  }

  @Override
  public boolean equals(final Object obj) {
    if (super.equals(obj)) {
      RemoveAllCommand other = getClass().cast(obj);
      // Set equality ignores order, so {a, b} and {b, a} compare equal.
      return keys.equals(other.keys);
    }
    else {
      return false;
    }
  }

}
