/*
 * Lets the server show and fill one configuration field: its data type, label, description,
 * whether it may be left out, and its default.
 */
package de.lanritro.integration.adapter.annotations;

import de.lanritro.integration.adapter.core.AdapterParameterDataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a configuration bean that the server fills from the adapter's parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AdapterParameter {
    AdapterParameterDataType dataType();

    String displayName();

    String description();

    boolean optional();

    /**
     * Given as text whatever the dataType is.
     */
    String defaultValue();
}
