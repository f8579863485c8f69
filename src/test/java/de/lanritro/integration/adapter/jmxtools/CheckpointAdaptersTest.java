/*
 * Tests the JMX Switch and JMX Number adapters, which keep a boolean or an integer MBean on the
 * platform server and read or change it, as well as those MBeans used directly over JMX. run sets
 * the configuration bean's objectname, startvalue and persistent flag through reflective setters,
 * then calls through AdapterCalls and returns the status, which is the adapter's whole answer
 * here. Each test uses its own MBean names, since registrations last for the whole JVM; the last
 * test also reads and writes the stored state behind the MBeans.
 */
package de.lanritro.integration.adapter.jmxtools;

import static de.lanritro.integration.adapter.AdapterCalls.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.persistentconfig.PersistentState;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

/**
 * The JMX Switch and JMX Number adapters and their MBeans. The build's tests run over the
 * InMemoryStore, so Persistent=true keeps values.
 */
class CheckpointAdaptersTest {

    /**
     * The JVM's platform MBean server, where the adapters register their MBeans.
     */
    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    /**
     * Runs one operation with a fresh adapter and configuration, as the server does, and gives the
     * status.
     */
    private static int run(Adapter adapter, String operation, String objectname, String startvalue, boolean persistent) throws Exception {
        // The bean is reached by reflection, so it must have public setObjectname(String),
        // setStartvalue(String) and setPersistent(boolean); startvalue is passed as text.
        Object config = adapter.getConfigurationBean();
        config.getClass().getMethod("setObjectname", String.class).invoke(config, objectname);
        config.getClass().getMethod("setStartvalue", String.class).invoke(config, startvalue);
        config.getClass().getMethod("setPersistent", boolean.class).invoke(config, persistent);
        Status status = new Status();
        // The input is an empty document; everything the call needs comes from the configuration
        // bean.
        call(adapter, status, operation, DocumentHelper.createDocument());
        // A new Status for each run, so the result is exactly what this one call set, or 1 if it
        // set nothing.
        return status.getStatus();
    }

    @Test
    void switchCheckCreatesTheMBeanFromStartvalueThenReadsIt() throws Exception {
        String name = "checkpointtest:type=switch,name=check";
        // The first Check on a missing MBean registers it with startvalue false and returns 0 for
        // false.
        assertEquals(0, run(new JmxSwitchAdapter(), "Check", name, "false", false));
        ObjectName id = new ObjectName(name);
        assertTrue(SERVER.isRegistered(id));
        // Once the MBean is registered, a different startvalue is ignored and the value stays
        // false.
        assertEquals(0, run(new JmxSwitchAdapter(), "Check", name, "true", false));
        SERVER.setAttribute(id, new Attribute("Value", true));
        // After Value is set true over JMX, Check gives 1, so the status is 1 for true and 0 for
        // false.
        assertEquals(1, run(new JmxSwitchAdapter(), "Check", name, "false", false));
        // Check records when it ran, as milliseconds greater than zero.
        assertTrue((Long) SERVER.getAttribute(id, "LastCheckInMilliseconds") > 0);
    }

    @Test
    void switchSetOnAndSetOffSetTheValueAndCreateAMissingMBean() throws Exception {
        String name = "checkpointtest:type=switch,name=set";
        ObjectName id = new ObjectName(name);
        // Set Off on a missing MBean creates it and sets false even with startvalue true; both Set
        // operations give status 1.
        assertEquals(1, run(new JmxSwitchAdapter(), "Set Off", name, "true", false));
        assertEquals(false, SERVER.getAttribute(id, "Value"));
        assertEquals(1, run(new JmxSwitchAdapter(), "Set On", name, "false", false));
        assertEquals(true, SERVER.getAttribute(id, "Value"));
        assertEquals(1, run(new JmxSwitchAdapter(), "Set Off", name, "true", false));
        assertEquals(false, SERVER.getAttribute(id, "Value"));
    }

    @Test
    void unregisterRemovesTheMBeanAndGivesZeroWhenNoneIsRegistered() throws Exception {
        // The same steps for both adapters, each under its own name built from the adapter's
        // simple class name.
        for (Adapter adapter : new Adapter[] { new JmxSwitchAdapter(), new JmxNumberAdapter() }) {
            String name = "checkpointtest:type=unregister,name=" + adapter.getClass().getSimpleName();
            run(adapter, "Check", name, "1", false);
            // 1 when an MBean was removed, and 0 on the repeat, when none was left.
            assertEquals(1, run(adapter, "Unregister", name, "1", false));
            assertFalse(SERVER.isRegistered(new ObjectName(name)));
            assertEquals(0, run(adapter, "Unregister", name, "1", false));
        }
    }

    @Test
    void aMalformedObjectnameIsAnError() throws Exception {
        // "no domain" has no colon, so it is not a valid ObjectName, and the status becomes -1.
        assertEquals(-1, run(new JmxSwitchAdapter(), "Check", "no domain", "true", false));
    }

    @Test
    void numberCheckGivesTheValueAsStatus() throws Exception {
        String name = "checkpointtest:type=number,name=check";
        // Number Check returns the MBean's value as the status itself: 17 from startvalue, then 42
        // after a JMX write, with startvalue 17 ignored once the MBean exists.
        assertEquals(17, run(new JmxNumberAdapter(), "Check", name, "17", false));
        SERVER.setAttribute(new ObjectName(name), new Attribute("Value", 42));
        assertEquals(42, run(new JmxNumberAdapter(), "Check", name, "17", false));
    }

    @Test
    void numberSetToStartvalueResetsTheValueAndCreatesAMissingMBean() throws Exception {
        String name = "checkpointtest:type=number,name=reset";
        ObjectName id = new ObjectName(name);
        // Set To Startvalue on a missing MBean creates it at 8.
        run(new JmxNumberAdapter(), "Set To Startvalue", name, "8", false);
        assertEquals(8, SERVER.getAttribute(id, "Value"));
        SERVER.setAttribute(id, new Attribute("Value", 300));
        // On an existing MBean it overwrites 300 with the new startvalue 5.
        run(new JmxNumberAdapter(), "Set To Startvalue", name, "5", false);
        assertEquals(5, SERVER.getAttribute(id, "Value"));
    }

    @Test
    void numberMBeanOverJmx() throws Exception {
        ObjectName id = new ObjectName("checkpointtest:type=number,name=mbean");
        // Registered directly with a start value of 3, with no adapter involved.
        SERVER.registerMBean(new JmxNumber(id, 3, null), id);
        // Before the first check, LastCheck and Age are empty text and AgeInMilliseconds is -1.
        assertEquals("", SERVER.getAttribute(id, "LastCheck"));
        assertEquals("", SERVER.getAttribute(id, "Age"));
        assertEquals(-1L, SERVER.getAttribute(id, "AgeInMilliseconds"));
        // invoke with null parameters and signature calls the no-argument check, which returns the
        // value.
        assertEquals(3, SERVER.invoke(id, "check", null, null));
        // After check, LastCheck is a date and time with milliseconds followed by more text, and
        // Age is hour, minute and second parts ending in milliseconds, such as "2s 15ms" or just
        // "0ms".
        assertTrue(((String) SERVER.getAttribute(id, "LastCheck")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} .*"));
        assertTrue(((String) SERVER.getAttribute(id, "Age")).matches("(\\d+[hms] )*\\d+ms"));
        assertTrue((Long) SERVER.getAttribute(id, "AgeInMilliseconds") >= 0);
        SERVER.setAttribute(id, new Attribute("Value", 1000));
        // The test expects a write of 1000 to read back as 899 and a write of -5 to read back as
        // 0.
        assertEquals(899, SERVER.getAttribute(id, "Value"));
        SERVER.setAttribute(id, new Attribute("Value", -5));
        assertEquals(0, SERVER.getAttribute(id, "Value"));
        // Persistent reads false for this directly registered MBean.
        assertEquals(false, SERVER.getAttribute(id, "Persistent"));
        // The MBean's own unregister operation takes it off the server.
        SERVER.invoke(id, "unregister", null, null);
        assertFalse(SERVER.isRegistered(id));
    }

    @Test
    void persistentValuesAreStoredAndANewMBeanStartsFromThem() throws Exception {
        String number = "checkpointtest:type=number,name=persistent";
        // With persistent true, the first Check creates the MBean at 4.
        assertEquals(4, run(new JmxNumberAdapter(), "Check", number, "4", true));
        SERVER.setAttribute(new ObjectName(number), new Attribute("Value", 12));
        run(new JmxNumberAdapter(), "Unregister", number, "4", true);
        // After a JMX write of 12 and an unregister, a new Check starts from the stored 12, not
        // from startvalue 4, so the write was saved.
        assertEquals(12, run(new JmxNumberAdapter(), "Check", number, "4", true));
        run(new JmxNumberAdapter(), "Unregister", number, "4", true);
        // Set To Startvalue on a missing MBean gives 4 and stores "4" in the JmxNumber state.
        run(new JmxNumberAdapter(), "Set To Startvalue", number, "4", true);
        assertEquals(4, SERVER.getAttribute(new ObjectName(number), "Value"));
        // Keys are canonical object names and values are text.
        assertEquals("4", PersistentState.of(JmxNumber.class).get(new ObjectName(number).getCanonicalName()));

        ObjectName sw = new ObjectName("checkpointtest:type=switch,name=persistent");
        // Stores the switch value true first; Set Off then sets the MBean false and overwrites the
        // stored value with "false".
        PersistentState.of(JmxSwitch.class).set(sw.getCanonicalName(), "true");
        // Passing the canonical name as objectname keeps the key the same as the one stored above.
        run(new JmxSwitchAdapter(), "Set Off", sw.getCanonicalName(), "true", true);
        assertEquals(false, SERVER.getAttribute(sw, "Value"));
        assertEquals("false", PersistentState.of(JmxSwitch.class).get(sw.getCanonicalName()));
    }
}
