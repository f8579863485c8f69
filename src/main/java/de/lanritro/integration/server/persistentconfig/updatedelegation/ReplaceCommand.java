/*
 * Command that replaces a type's whole map: {a=1, b=2} with values {b=3} becomes {b=3}.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReplaceCommand extends Command {
  public final Map<String, String> values;

  public ReplaceCommand(final Class<?> type, final Map<String, String> values) {
    super(type);
    // An unmodifiable snapshot, so later changes to the caller's map leave the queued command as
    // it was.
    this.values=Collections.unmodifiableMap(new HashMap<>(values));
  }

  @Override
  public void execute(final Map<String, String> store) {
    store.clear();
    store.putAll(values);
  }

  @Override
  public boolean equals(final Object obj) {
    if (super.equals(obj)) {
      ReplaceCommand other = getClass().cast(obj);
      return values.equals(other.values);
    }
    else {
      return false;
    }
  }

}
