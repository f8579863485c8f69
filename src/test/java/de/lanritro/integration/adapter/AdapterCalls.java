/*
 * Test helper that drives one call through an Adapter by reflection, wrapping the input Document
 * as an X4Document and unwrapping the result, so tests can work in plain dom4j.
 */
package de.lanritro.integration.adapter;

import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.lang.reflect.Method;

import org.dom4j.Document;

/**
 * Calls an adapter as the server does: init with the status, then the method that carries the
 * operation's name, then cleanup.
 */
public final class AdapterCalls {

    private AdapterCalls() {
    }

    public static Document call(Adapter adapter, Status status, String operation, Document input) throws Exception {
        // The actionId is always 1 here.
        adapter.init(status, 1);
        // getMethods lists only public methods, inherited ones included, in no fixed order; the
        // first method whose annotation name matches is used.
        for (Method method : adapter.getClass().getMethods()) {
            AdapterOperation annotation = method.getAnnotation(AdapterOperation.class);
            if (annotation != null && annotation.name().equals(operation)) {
                // The operation must take exactly one X4Document and return one; an exception it
                // throws arrives wrapped in InvocationTargetException and propagates before
                // cleanup runs.
                X4Document output = (X4Document) method.invoke(adapter, X4DocumentFactory.createX4Document(input));
                adapter.cleanup();
                return output.getAsDocument();
            }
        }
        // Reached only when no public method carries that name; init has already run by then.
        throw new AssertionError("No operation " + operation);
    }
}
