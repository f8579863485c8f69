/*
 * Exposes three process operations that drive a JmxNumber MBean on the platform MBeanServer, named
 * by the configured Objectname. "Check" invokes the bean's check operation and copies the returned
 * integer into the adapter Status. "Set To Startvalue" writes the configured start value into the
 * Value attribute. "Unregister" passes the name on to UnregisterJmxOperation. When the bean is not
 * registered yet, the first two operations create and register a new JmxNumber. Each operation
 * relies on init having stored the Status first, because every error path calls status.setError().
 */
package de.lanritro.integration.adapter.jmxtools;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.annotations.AdapterParameterIdOverride;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.EmptyArrays;
import de.lanritro.integration.util.x4documents.X4Document;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
// @formatter:off
	displayName = "JMX Number",
	category = "System Administration",
	configurationBeanClass = JmxNumberAdapter.Configuration.class,
	description = 
		"Enables the monitoring of the currently executed X4 process with a checkpoint that corresponds to a JMX "+
		"MBean. If the checkpoint has been passed, the timestamp of the MBean will be updated. The adapter's "+
		"return status depends on the MBean property Value which can have integer values between 0 and 899. "+
		"Such a numeric adapter status allows you to model more complex case distinctions in X4 processes. "+
		"If the corresponding MBean does not yet exist, it will be created. It will receive the current timestamp, "+
		"and the MBean property Value will be set to the parameter value of Startvalue. Additionally, "+
		"the adapter enables you to remove an existing checkpoint MBean from the JMX registry",
	version = "1.0.0"
)
// @formatter:on
public class JmxNumberAdapter implements Adapter
{

	/**
	 * This single logger is used both by the adapter and by every wrapper it creates.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JmxNumberAdapter.class);

	/**
	 * getConfigurationBean hands out this same instance, so the values set on it are the ones the
	 * operations read.
	 */
	private final Configuration config = new Configuration();
	private Status status;

	@AdapterOperation(name = "Check")
	public X4Document doCheck(X4Document input)
	{
		ObjectName name;
		try
		{
			// A malformed name ends the operation before any JMX call is made; the Status is set
			// to error and the input is returned unchanged.
			name = config.objectname();
		}
		catch (MalformedObjectNameException e)
		{
			logFatalError("Incorrect adapter configuration.", e);
			return input;
		}

		new AbstractJmxOperationsWrapper<Void>(LOGGER, status)
		{
			@Override
			protected Void work(MBeanServer server, ObjectName name) throws InstanceNotFoundException,
							AttributeNotFoundException,
							MBeanException,
							ReflectionException
			{
				// "check" is called as a JMX operation with no arguments. For a JmxNumber this
				// stamps the time and returns the value as a boxed Integer.
				final Object value = server.invoke(name,
					"check",
					EmptyArrays.OBJECT_ARRAY,
					EmptyArrays.STRING_ARRAY);
				// A null result, or any non-Integer result from a different bean registered under
				// this name, is logged as an error with no exception attached.
				if (value instanceof Integer)
				{
					status.setStatus((Integer)value);
				}
				else
				{
					logFatalError("The Mbean returned a value of an unexpected type. name: "+
									name.getCanonicalName()+" # value: "+
									value,
									null);
				}
				return null;
			}

			@Override
			protected Void notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException,
							MBeanRegistrationException,
							NotCompliantMBeanException
			{
				// The new bean's value is either the persisted value or Startvalue. The Status
				// takes that value before registration. check() stamps the time so the new
				// checkpoint counts as passed. If another thread registers first, the wrapper logs
				// at info level and the Status keeps this value.
				logger.info("JmxNumber not yet registered, creating new instance for name: "+name.getCanonicalName());
				// config.startvalue() uses Integer.parseInt, which throws NumberFormatException
				// for a null or non-numeric Startvalue.
				final JmxNumber bean = new JmxNumber(name, config.startvalue(), config.getPersistentType());
				status.setStatus(bean.getValue());
				bean.check();
				server.registerMBean(bean, name);
				return null;
			}
		}.execute(name);

		return input;
	}

	@AdapterOperation(name = "Set To Startvalue")
	public X4Document doSetToStartvalue(X4Document input)
	{
		ObjectName name;
		try
		{
			name = config.objectname();
		}
		catch (MalformedObjectNameException e)
		{
			logFatalError("Incorrect adapter configuration.", e);
			return input;
		}
		// The value goes through the same wrapper path as a check. When the bean exists it is
		// updated through the "Value" attribute; when it does not exist, a bean holding this value
		// is registered.
		setValue(name, config.startvalue());
		return input;
	}

	private void setValue(final ObjectName name, final int value)
	{
		new AbstractJmxOperationsWrapper<Void>(LOGGER, status)
		{
			@Override
			protected Void work(MBeanServer server, ObjectName name) throws InstanceNotFoundException,
							AttributeNotFoundException,
							MBeanException,
							ReflectionException,
							InvalidAttributeValueException
			{
				// For a JmxNumber, setting the attribute calls setValue, so the 0..899 clamp and
				// the persistence write both apply. The Status is not changed here.
				server.setAttribute(name, new Attribute("Value", value));
				return null;
			}

			@Override
			protected Void notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException,
							MBeanRegistrationException,
							NotCompliantMBeanException
			{
				logger.info("JmxNumber not yet registered, creating new instance for name: "+name.getCanonicalName());
				// The new bean takes the given value through its own setValue, so it is stored too
				// when persistence is on. No check is made, so the last check stays empty.
				final JmxNumber bean = new JmxNumber(name, value, config.getPersistentType());
				bean.setValue(value);
				server.registerMBean(bean, name);
				return null;
			}
		}.execute(name);
	}

	/**
	 * Deregister a MBean form the JMX Server.
	 */
	@AdapterOperation(name = "Unregister")
	public X4Document doUnregister(X4Document input)
	{
		try
		{
			final ObjectName name = config.objectname();
			// No exception other than MalformedObjectNameException is handled in this method.
			UnregisterJmxOperation.unregister(LOGGER, status, name);
		}
		catch (MalformedObjectNameException e)
		{
			logFatalError("Incorrect adapter configuration.", e);
		}
		return input;
	}

	/**
	 * Used for configuration errors found before any wrapper exists; it matches the wrapper's own
	 * error handling by logging and marking the Status as error.
	 */
	private void logFatalError(String message, Exception exception)
	{
		LOGGER.error(message, exception);
		status.setError();
	}

	@Override
	public void cleanup() throws AdapterException
	{
	}

	@Override
	public Object getConfigurationBean()
	{
		return config;
	}

	@Override
	public void init(Status status, long actionId) throws AdapterException
	{
		// The Status must be stored before any operation runs, because every operation passes it
		// to the wrappers or sets an error on it.
		this.status = status;
	}

	//@formatter:off
	public static class Configuration
	{

		@AdapterParameterIdOverride("Objectname")
		@AdapterParameter(dataType = AdapterParameterDataType.STRING, displayName = "Objectname", description = "Name of the modified object (checkpoint)", optional = true, defaultValue = "de.lanritro.x4.jmxnumber:pid=%PID%,process=%CURRENT_PROCESS%,userid=%USER_ID%")
		private String objectname;
		
		@AdapterParameterIdOverride("Startvalue")
		@AdapterParameter(dataType = AdapterParameterDataType.INTEGER, displayName = "Startvalue", description = "Default value for the MBean property Value", optional = true, defaultValue = "1")
		private String startvalue;

		@AdapterParameterIdOverride("Persistent")
		@AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "Persistent", description = "Whether the value of the JMX-Bean should be stored in the persistent storage.", optional = true, defaultValue = "false")
		private boolean persistent = false;
		
		
		public String getObjectname()
		{
			return objectname;
		}

		/**
		 * When persistence is on, JmxNumber.class is the PersistentState namespace; null turns
		 * persistence off in JmxNumber.
		 */
		public Class<?> getPersistentType() {
			if (persistent) {
				return JmxNumber.class;
			}
			return null;
		}
		
		
		public void setObjectname(String objectname)
		{
			this.objectname = objectname;
		}
		
		/**
		 * A new ObjectName is parsed from the configured text on every call. No placeholder
		 * substitution happens here.
		 */
		public ObjectName objectname() throws MalformedObjectNameException
		{
			return new ObjectName(objectname);
		}

		public String getStartvalue()
		{
			return startvalue;
		}

		public void setStartvalue(String startvalue)
		{
			this.startvalue = startvalue;
		}

		public int startvalue() {
			return Integer.parseInt(startvalue);
		}

		public boolean getPersistent() {
			return persistent;
		}

		public void setPersistent(boolean persistent) {
			this.persistent = persistent;
		}
	}
	//@formatter:on

}
