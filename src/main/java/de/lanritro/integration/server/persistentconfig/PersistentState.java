/*
 * Returns State views of one class's entries, backed by a single store chosen from configuration
 * when this class is initialized. instanciateStore reads a class name and a parameter list,
 * locates the class as a StateStore, instantiates it and calls init. If no name is configured, the
 * class cannot be located, or any exception occurs, a NullStore is used instead and stores
 * nothing. The store field is volatile and package-visible; a State captures the store current
 * when it is made.
 */
package de.lanritro.integration.server.persistentconfig;

import de.lanritro.integration.util.config.X4ConfigFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistentState {

    private final static Logger LOGGER = LoggerFactory.getLogger(PersistentState.class);

    static volatile StateStore store = instanciateStore();

    public static State of(Class<?> type) {
        if (type == null) {
            throw new NullPointerException("You have to provide a type for the perstitent state system");
        }
        return new State(store, type);
    }

    private static StateStore instanciateStore() {
        String className = X4ConfigFactory.get().getValue("x4.server.persistentState.class");
        List<String> parameters = X4ConfigFactory.get().getValues("x4.server.persistentState.parameter");

        if (className != null) {
            LOGGER.info("Requested storage class is: " + className);
            LOGGER.info(parameters.size() + " parameters provided");

            try {
                Class<? extends StateStore> clazz = X4ConfigFactory.locateClass(className, StateStore.class);
                if (clazz != null) {
                    // Needs an accessible no-argument constructor. init runs before the store is
                    // returned and assigned.
                    StateStore cs = clazz.newInstance();
                    cs.init(parameters);
                    return cs;
                }
            } catch (Exception e) {
                LOGGER.error("Failed to set up the storage.", e);
            }
            LOGGER.error("Using NullStore for storage. So no state is stored, and all systems work with their default values.");
            return new NullStore();
        }
        LOGGER.warn("No storage implementation requested, therefore NullStore is used. So no state is stored, and all systems work with their default values.");
        return new NullStore();
    }

}
