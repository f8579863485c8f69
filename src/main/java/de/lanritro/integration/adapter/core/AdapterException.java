/*
 * Checked exception that an adapter's init or cleanup may throw; it adds no fields.
 */
package de.lanritro.integration.adapter.core;

public class AdapterException extends Exception {

    private static final long serialVersionUID = 1L;
}
