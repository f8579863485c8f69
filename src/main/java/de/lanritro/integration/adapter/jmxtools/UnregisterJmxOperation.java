/*
 * Removes a registered MBean by name through the shared JMX wrapper. The static unregister creates
 * a new operation for each call. work unregisters the named bean. notFound creates nothing and
 * only sets the status to timeout exceeded, so removing a checkpoint that is not registered is
 * reported as a timeout, not an error, and leaves the registry unchanged.
 */
package de.lanritro.integration.adapter.jmxtools;

import de.lanritro.integration.adapter.core.Status;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.slf4j.Logger;

public class UnregisterJmxOperation extends AbstractJmxOperationsWrapper<Void> {

    public static void unregister(Logger logger, Status status, ObjectName name) {
        new UnregisterJmxOperation(logger, status).execute(name);
    }

    public UnregisterJmxOperation(Logger logger, Status status) {
        super(logger, status);
    }

    @Override
    protected Void notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        status.setTimeoutExceed();
        return null;
    }

    @Override
    protected Void work(MBeanServer server, ObjectName name) throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, ReflectionException {
        server.unregisterMBean(name);
        return null;
    }

}
