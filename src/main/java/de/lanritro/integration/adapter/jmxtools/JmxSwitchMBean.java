/*
 * Management interface that JMX uses to expose a switch bean. Under standard MBean naming,
 * getValue/setValue form the writable Value attribute, and check and unregister are operations.
 */
package de.lanritro.integration.adapter.jmxtools;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;

public interface JmxSwitchMBean {
    public boolean check();

    public boolean getValue();

    public void setValue(boolean value);

    public String getLastCheck();

    public long getLastCheckInMilliseconds();

    public String getAge();

    public long getAgeInMilliseconds();

    public boolean isPersistent();

    public void unregister() throws InstanceNotFoundException, MBeanRegistrationException;
}
