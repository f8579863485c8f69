/*
 * Exposes adapter operations that check, switch on, switch off or remove a boolean switch MBean in
 * the JMX server, and report the result through the adapter Status. Each operation first builds an
 * ObjectName from the configured string. A malformed name logs an error, marks the status as error
 * and returns the input unchanged. Check, Set On and Set Off run an anonymous
 * AbstractJmxOperationsWrapper: its work callback acts on the registered MBean, and its notFound
 * callback builds and registers a JmxSwitch with the configured persistence type. Every operation
 * returns the input document as it came in.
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
@AdapterDescription(displayName = "JMX Switch", category = "System Administration", description = "Enables the monitoring of the currently executed X4 process with a checkpoint that corresponds to a JMX MBean. "
        + "If the checkpoint has been passed, the timestamp of the MBean will be updated. The adapter's return status depends on the MBean property Value. If the corresponding MBean does not yet exist, it "
        + "will be created. It will receive the current timestamp, and the MBean property value will be set to the parameter value of Startvalue. Additionally, the adapter enables you to remove an existing "
        + "checkpoint MBean from the JMX registry.", configurationBeanClass = JmxSwitchAdapter.Configuration.class, version = "1.0.0")
public class JmxSwitchAdapter implements Adapter {

    /**
     * Handed to every JMX wrapper, and also used directly to log configuration errors.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JmxSwitchAdapter.class);

    /**
     * This single instance is what getConfigurationBean returns, so any values written into that
     * object are what each operation reads.
     */
    private final Configuration config = new Configuration();
    /**
     * Assigned only in init and shared by every wrapper this adapter creates, so init must run
     * before any operation touches it.
     */
    private Status status;

    @AdapterOperation(name = "Check")
    public X4Document doCheck(X4Document input) {
        // The catch branch returns, so name is definitely assigned once execution reaches the
        // wrapper below.
        final ObjectName name;
        try {
            name = config.objectname();
        } catch (MalformedObjectNameException e) {
            logFatalError("Incorrect adapter configuration.", e);
            return input;
        }

        new AbstractJmxOperationsWrapper<Void>(LOGGER, status) {

            @Override
            protected Void work(MBeanServer server, ObjectName name) throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, ReflectionException {
                // Calls the MBean's check operation with no arguments and an empty signature. Only
                // a Boolean result can set the status.
                Object value = server.invoke(name, "check", EmptyArrays.OBJECT_ARRAY, EmptyArrays.STRING_ARRAY);
                if (value instanceof Boolean) {
                    JmxSwitchAdapter.this.setStatus((Boolean) value);
                } else {
                    // A null result also lands here, because instanceof is false for null. No
                    // exception exists, so null is logged in its place.
                    logFatalError("The Mbean returned a value of an unexpected type. name: " + name.getCanonicalName() + " # value: " + value, null);
                }
                return null;
            }

            @Override
            protected Void notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
                logger.info("JmxSwitch not yet registered, creating new instance for name: " + name.getCanonicalName());

                // The start value is parsed from text, so an unset or non-"true" Startvalue
                // creates the switch as off. The persistent type is null unless Persistent is set.
                JmxSwitch bean = new JmxSwitch(name, JmxSwitchAdapter.this.config.startvalue(), JmxSwitchAdapter.this.config.getPersistentType());

                // Status comes from the new bean's initial value, so Startvalue "true" yields OK
                // and "false" yields timeout exceeded. check then runs on the bean before it is
                // registered.
                JmxSwitchAdapter.this.setStatus(bean.getValue());
                bean.check();

                // Registration happens last, so the bean is already set up when it becomes
                // visible. A bean registered under the same name in the meantime raises
                // InstanceAlreadyExistsException.
                server.registerMBean(bean, name);
                return null;
            }
        }.execute(name);

        return input;
    }

    @AdapterOperation(name = "Set On")
    public X4Document doSetOn(X4Document input) {
        final ObjectName name;
        try {
            name = config.objectname();
        } catch (MalformedObjectNameException e) {
            logFatalError("Incorrect adapter configuration.", e);
            return input;
        }

        setValue(name, true);

        return input;
    }

    @AdapterOperation(name = "Set Off")
    public X4Document doSetOff(X4Document input) {
        final ObjectName name;
        try {
            name = config.objectname();
        } catch (MalformedObjectNameException e) {
            logFatalError("Incorrect adapter configuration.", e);
            return input;
        }

        setValue(name, false);

        return input;
    }

    /**
     * Writes the Value attribute on an existing switch, or creates a switch that already holds the
     * value. Unlike Check, neither callback changes the status.
     */
    private void setValue(ObjectName name, final boolean value) {
        new AbstractJmxOperationsWrapper<Void>(LOGGER, status) {

            @Override
            protected Void work(MBeanServer server, ObjectName name) throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, ReflectionException,
                    InvalidAttributeValueException {
                // "Value" is the JMX attribute formed from the getValue/setValue pair of the
                // management interface, so the name must match those methods.
                server.setAttribute(name, new Attribute("Value", value));
                return null;
            }

            @Override
            protected Void notFound(MBeanServer server, ObjectName name) throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
                logger.info("JmxSwitch not yet registered, creating new instance for name: " + name.getCanonicalName());

                JmxSwitch bean = new JmxSwitch(name, value, JmxSwitchAdapter.this.config.getPersistentType());
                bean.setValue(value);
                server.registerMBean(bean, name);
                return null;
            }
        }.execute(name);
    }

    @AdapterOperation(name = "Unregister")
    public X4Document doUnregister(X4Document input) {
        try {
            ObjectName name = config.objectname();
            UnregisterJmxOperation.unregister(LOGGER, status, name);
        } catch (MalformedObjectNameException e) {
            logFatalError("Incorrect adapter configuration.", e);
        }
        return input;
    }

    /**
     * Maps the switch value to the status: true gives OK, and false gives timeout exceeded rather
     * than error.
     */
    private void setStatus(boolean value) {
        if (value) {
            status.setOk();
        } else {
            status.setTimeoutExceed();
        }
    }

    /**
     * The exception may be null, as in the unexpected-type case in Check. The status is always set
     * to error after logging.
     */
    private void logFatalError(String message, Exception exception) {
        LOGGER.error(message, exception);
        status.setError();
    }

    @Override
    public void cleanup() throws AdapterException {
        // Do nothing
    }

    /**
     * The status object is kept for all later operations. actionId is not used.
     */
    @Override
    public void init(Status status, long actionId) throws AdapterException {
        this.status = status;
    }

    @Override
    public Object getConfigurationBean() {
        return config;
    }

    /**
     * Objectname and Startvalue are held as text and parsed only when an operation runs, so a bad
     * value surfaces then, not when it is set.
     */
    public static class Configuration {
        @AdapterParameterIdOverride(value = "Objectname")
        @AdapterParameter(dataType = AdapterParameterDataType.STRING, displayName = "Objectname", description = "Name of the modified object (checkpoint)", optional = true, defaultValue = "de.lanritro.x4.jmxswitch:pid=%PID%,process=%CURRENT_PROCESS%,userid=%USER_ID%")
        private String objectname;

        @AdapterParameterIdOverride(value = "Startvalue")
        @AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "Startvalue", description = "Default value for the MBean property Value", optional = true, defaultValue = "true")
        private String startvalue;

        @AdapterParameterIdOverride(value = "Persistent")
        @AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "Persistent", description = "Whether the value of the JMX-Bean should be stored in the persistent storage.", optional = true, defaultValue = "false")
        private boolean persistent;

        public String getObjectname() {
            return objectname;
        }

        /**
         * The result is passed straight to the JmxSwitch constructor: JmxSwitch.class when
         * Persistent is set, otherwise null.
         */
        public Class<?> getPersistentType() {
            if (persistent) {
                return JmxSwitch.class;
            } else {
                return null;
            }
        }

        public void setObjectname(String objectname) {
            this.objectname = objectname;
        }

        /**
         * Builds a fresh ObjectName on each call. Invalid syntax throws
         * MalformedObjectNameException, which each operation turns into an error status.
         */
        public ObjectName objectname() throws MalformedObjectNameException {
            return new ObjectName(objectname);
        }

        public String getStartvalue() {
            return startvalue;
        }

        public void setStartvalue(String startvalue) {
            this.startvalue = startvalue;
        }

        /**
         * Boolean.parseBoolean ignores case and treats everything else, null included, as false:
         * "TRUE" gives true, while "yes" or an empty string gives false.
         */
        public boolean startvalue() {
            return Boolean.parseBoolean(startvalue);
        }

        public boolean getPersistent() {
            return persistent;
        }

        public void setPersistent(boolean persistent) {
            this.persistent = persistent;
        }
    }

}
