/*
 * Operations are not declared here: they are annotated methods found by reflection, so init and
 * cleanup frame whichever one is called.
 */
package de.lanritro.integration.adapter.core;

/**
 * A function adapter. The server creates it, fills its configuration bean, calls init, then one
 * operation, then cleanup.
 */
public interface Adapter {

    public void init(Status status, long actionId) throws AdapterException;

    public Object getConfigurationBean();

    public void cleanup() throws AdapterException;
}
