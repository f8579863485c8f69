package de.lanritro.integration.adapter.jmxtools;

import de.lanritro.integration.adapter.core.Status;

import java.lang.management.ManagementFactory;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.slf4j.Logger;

/**
 * Utility class which helps to simplify the process to run an Operation on an MBean.
 * 
 * R: The return type of the work method
 * 
 */
public abstract class AbstractJmxOperationsWrapper<R> {

	protected final Logger logger;
	protected final Status status;

	public AbstractJmxOperationsWrapper(final Logger logger, final Status status) {
		super();
		this.logger = logger;
		this.status = status;
	}

	/**
	 * Executes the given code and handles all Exceptions
	 * 
	 * @param name
	 *            The name of the MBean which will be requested
	 * @return The result of the call of work. This may be null if something went wrong or the result is actual null.
	 */
	public R execute(final ObjectName name) {
		// The platform server is the same one JmxNumber and JmxSwitch unregister from, so beans
		// registered here can be found again by name.
		final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

		try {
			return work(server, name);
		} catch (final InstanceNotFoundException e) {
			// A missing MBean is handed to notFound, which may register a new one; work is not
			// retried afterwards.
			try {
				return notFound(server, name);
			} catch (final InstanceAlreadyExistsException e1) {
				logger.info("Seems someone else was faster with the registration of a new MBean. name: " + name.getCanonicalName());
			} catch (final MBeanRegistrationException e1) {
				logFatalError("Please check installation, this Exception should never have happend. name: " + name.getCanonicalName(), e1);
			} catch (final NotCompliantMBeanException e1) {
				logFatalError("Please check installation, this Exception should never have happend. name: " + name.getCanonicalName(), e1);

			}
		} catch (final AttributeNotFoundException e) {
			logFatalError("Expected attribute is not found. name: " + name.getCanonicalName(), e);
		} catch (final MBeanException e) {
			logFatalError("The value getter has thrown an exception. " + name.getCanonicalName(), e);
		} catch (final ReflectionException e) {
			logFatalError("The value setter has thrown an exception. name: " + name.getCanonicalName(), e);
		} catch (final InvalidAttributeValueException e) {
			logError("Invalid value for attribute. name: " + name.getCanonicalName(), e);
		}
		// Reached after any handled exception, so callers cannot tell a failure from a null result
		// of work. Runtime exceptions are not caught and propagate.
		return null;
	}

	/**
	 * The code to execute if the MBeanServer knows the given MBean
	 */
	protected abstract R work(MBeanServer server, ObjectName name) throws InstanceNotFoundException, AttributeNotFoundException, MBeanException,
			ReflectionException, InvalidAttributeValueException;

	/**
	 * The code to execute if the MBeanServer does not know the given MBean
	 */
	protected abstract R notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException,
			NotCompliantMBeanException;

	/**
	 * Both log methods log at error level and put the status into error, so callers only choose
	 * the wording.
	 */
	protected void logError(final String message, final Exception exception) {
		logger.error(message, exception);
		status.setError();
	}

	protected void logFatalError(final String message, final Exception exception) {
		logger.error(message, exception);
		status.setError();
	}
}
