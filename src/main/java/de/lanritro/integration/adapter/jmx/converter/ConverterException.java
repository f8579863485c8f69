/*
 * Checked failure of a value or type conversion, built from either a message or the underlying
 * cause.
 */
package de.lanritro.integration.adapter.jmx.converter;

public class ConverterException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConverterException(final String message) {
        super(message);
    }

    public ConverterException(final Throwable cause) {
        super(cause);
    }
}
