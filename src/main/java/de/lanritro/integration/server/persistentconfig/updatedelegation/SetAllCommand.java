/*
 * Command that merges values into a type's map, overwriting keys that are already present: {a=1,
 * b=2} plus {b=3, c=4} gives {a=1, b=3, c=4}.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SetAllCommand extends Command {

  public final Map<String, String> values;

  public SetAllCommand(final Class<?> type, final Map<String, String> values) {
    super(type);
    // An unmodifiable snapshot, so the queued command is not affected by later changes to the
    // caller's map.
    this.values=Collections.unmodifiableMap(new HashMap<>(values));
  }

  @Override
  public void execute(final Map<String, String> store) {
    store.putAll(values);
  }

  @Override
  public boolean equals(final Object obj) {
    if (super.equals(obj)) {
      SetAllCommand other = getClass().cast(obj);
      return values.equals(other.values);
    }
    else {
      return false;
    }
  }

}
