/*
 * The value types an adapter parameter can declare through its dataType.
 */
package de.lanritro.integration.adapter.core;

public enum AdapterParameterDataType {
    STRING, BOOLEAN, INTEGER
}
