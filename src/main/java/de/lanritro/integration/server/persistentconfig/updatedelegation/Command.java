/*
 * Base for a change to stored state that is tied to one type; each subclass supplies execute,
 * which works on that type's key-value map.
 */
package de.lanritro.integration.server.persistentconfig.updatedelegation;

import java.util.Map;
import java.util.Objects;

/**
 * A change to the stored state of one type, handed to a CommandReceiver and applied to that type's
 * map.
 */
public abstract class Command {

  private final Class<?> type;

  public Command(final Class<?> type) {
    this.type=type;
  }

  public Class<?> affectedType() {
    return type;
  }

  /**
   * Changes the given map in place.
   */
  public abstract void execute(final Map<String, String> store);

  /**
   * Equal when of the same class and for the same type; subclasses compare their values on top.
   */
  @Override
  public boolean equals(final Object obj) {
    // Comparing getClass rather than using instanceof keeps equality symmetric across subclasses;
    // this side's type must not be null.
    return obj!=null && obj.getClass()==getClass() && type.equals(((Command) obj).type);
  }

  @Override
  public int hashCode() {
    // Hashes the same two parts that equals compares, so equal base commands share a hash.
    return Objects.hash(getClass(), type);
  }

}
