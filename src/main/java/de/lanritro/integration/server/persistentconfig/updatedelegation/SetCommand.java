/*
 * Command that puts one key and value into a type's map, replacing any earlier value for that key.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Map;

public class SetCommand extends Command {

  public final String key;
  public final String value;

  public SetCommand(final Class<?> type, final String key, final String value) {
    super(type);
    this.key=key;
    this.value=value;
  }

  @Override
  public void execute(final Map<String, String> store) {
    store.put(key, value);
  }

  @Override
  public boolean equals(final Object obj) {
    if (super.equals(obj)) {
      SetCommand other = getClass().cast(obj);
      // Both key and value must match by String.equals for the commands to count as equal.
      return key.equals(other.key) && value.equals(other.value);
    }
    else {
      return false;
    }
  }

}
