/*
 * Describes an adapter class at run time: its shown name, category, description, version and the
 * class of the bean that holds its configuration.
 */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterDescription {
    String displayName();

    String category();

    String description();

    Class<?> configurationBeanClass();

    String version();
}
