/*
 * Shared zero-length arrays; because they are empty, they can be handed out without copying.
 */
package de.lanritro.integration.util;

public final class EmptyArrays {

    public static final Object[] OBJECT_ARRAY = new Object[0];

    public static final String[] STRING_ARRAY = new String[0];

    private EmptyArrays() {
    }
}
