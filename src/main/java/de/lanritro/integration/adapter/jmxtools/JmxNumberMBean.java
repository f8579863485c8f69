/*
 * Management interface of JmxNumber under the standard MBean naming rule: the getters and setters
 * form attributes such as the writable Value, while check and unregister are operations.
 */
package de.lanritro.integration.adapter.jmxtools;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;

public interface JmxNumberMBean
{
	/**
	 * Set last check to now.
	 * 
	 * @return The stored value.
	 */
	int check();

	int getValue();

	void setValue(int value);

	String getLastCheck();

	long getLastCheckInMilliseconds();

	String getAge();

	long getAgeInMilliseconds();

	boolean isPersistent();
	
	void unregister() throws InstanceNotFoundException, MBeanRegistrationException;

}
