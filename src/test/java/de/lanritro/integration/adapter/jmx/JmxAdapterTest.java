/*
 * Tests the JMX adapter's three operations against the running JVM's platform MBean server,
 * checking the XML each one returns and the status it leaves. Each test builds its request as XML
 * text, runs it through AdapterCalls with a new adapter, and walks the response with the child
 * helper. The Execute Operations test registers two JmxNumber MBeans of its own to act on.
 */
package de.lanritro.integration.adapter.jmx;

import static de.lanritro.integration.adapter.AdapterCalls.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.adapter.jmxtools.JmxNumber;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class JmxAdapterTest {

    /**
     * The JVM-wide MBean server, shared with every other test in the run, so the MBean counts and
     * names seen here include whatever other tests registered.
     */
    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    /**
     * JUnit makes a new instance for each test method by default, so this starts at 1 in each
     * test, while the calls within one test share it.
     */
    private final Status status = new Status();

    private Element run(String operation, String input) throws Exception {
        // A null input gives an empty Document with no root element, which List MBeans accepts.
        Document doc = input == null ? DocumentHelper.createDocument() : DocumentHelper.parseText(input);
        // A new adapter for every call, but the same status.
        return call(new JmxAdapter(), status, operation, doc).getRootElement();
    }

    /**
     * The child with that name whose attribute has that value.
     */
    private static Element child(Element parent, String name, String attribute, String value) {
        for (Element element : parent.elements(name)) {
            // Calling value.equals stops a missing attribute, read as null, from matching; value
            // itself must not be null.
            if (value.equals(element.attributeValue(attribute))) {
                return element;
            }
        }
        return null;
    }

    @Test
    void listMBeansGivesEveryMBeanSortedWithKeyProperties() throws Exception {
        // No request document: List MBeans reports every registered MBean.
        Element beans = run("List MBeans", null);
        List<String> names = new ArrayList<>();
        for (Element bean : beans.elements("MBean")) {
            names.add(bean.attributeValue("objectname"));
        }
        List<String> sorted = new ArrayList<>(names);
        // sort(null) uses natural String order, so the adapter must emit object names in that
        // order.
        sorted.sort(null);
        assertEquals(sorted, names);
        // Compared after the call, so this holds only while nothing registers or removes MBeans at
        // the same time.
        assertEquals(SERVER.getMBeanCount().intValue(), names.size());
        Element runtime = child(beans, "MBean", "objectname", "java.lang:type=Runtime");
        // Each MBean lists its key properties as KeyProperty children named by the key, with the
        // value as text: java.lang:type=Runtime has key type with value Runtime.
        assertEquals("Runtime", child(runtime, "KeyProperty", "name", "type").getText());
        assertEquals(1, status.getStatus());
    }

    @Test
    void findMBeansAnswersPerQueryAndSetsStatusZeroWhenNothingMatched() throws Exception {
        // Two queries in one request; each gets its own Query element in the response, in request
        // order, as the reads of get(0) and get(1) assume.
        List<Element> queries = run("Find MBeans", "<Request><Query objectname='java.lang:type=Memory'/><Query objectname='::bad'/></Request>")
                .elements("Query");
        assertEquals("java.lang:type=Memory", queries.get(0).element("MBean").attributeValue("objectname"));
        // '::bad' does not parse as an ObjectName; the failure is reported inside that Query as
        // Error/Exception instead of failing the whole call, and the status stays 1 while the
        // first query matches.
        assertEquals("javax.management.MalformedObjectNameException",
                queries.get(1).element("Error").element("Exception").attributeValue("class"));
        assertEquals(1, status.getStatus());

        // A well-formed pattern that matches nothing gives a Query with no MBean, and status 0.
        Element nothing = run("Find MBeans", "<Request><Query objectname='nothing:type=here'/></Request>");
        assertNull(nothing.element("Query").element("MBean"));
        assertEquals(0, status.getStatus());
    }

    @Test
    void executeOperationsRunsEachOperationOnEachMatchingMBean() throws Exception {
        // Registers a and b under one domain so that one wildcard query matches both; they stay
        // registered for the rest of the run, starting at value 5.
        for (String name : new String[] { "a", "b" }) {
            ObjectName id = new ObjectName("jmxadaptertest:type=number,name=" + name);
            SERVER.registerMBean(new JmxNumber(id, 5, null), id);
        }
        // One query runs every kind of step in order: metadata, a set of two attributes, a read, a
        // valid and an unknown invoke, key-property expansion, an unknown element name, and an
        // invoke whose Parameter has neither type nor class.
        String query = "<Query objectname='jmxadaptertest:type=number,*'><GetMetadata/>"
                + "<SetAttributeValue><Attribute name='Value' class='java.lang.Integer'>42</Attribute>"
                + "<Attribute name='Persistent' class='java.lang.Boolean'>true</Attribute></SetAttributeValue>"
                + "<GetAttributeValue><Attribute name='Value'/></GetAttributeValue><InvokeOperation name='check'/>"
                + "<InvokeOperation name='noSuchOperation'/><ExpandKeyProperties/><Bogus/>"
                + "<InvokeOperation name='check'><Parameter>1</Parameter></InvokeOperation></Query>";
        // The Parameter gives both a type of long and a class of java.lang.Long for the current
        // thread's id; the CompositeData result is written as Part elements.
        String threading = "<Query objectname='java.lang:type=Threading'><InvokeOperation name='getThreadInfo'>"
                + "<Parameter type='long' class='java.lang.Long'>" + Thread.currentThread().getId() + "</Parameter></InvokeOperation></Query>";
        List<Element> queries = run("Execute Operations", "<Request>" + query + threading + "</Request>").elements("Query");
        // Step failures inside the response do not lower the status.
        assertEquals(1, status.getStatus());

        List<Element> objects = queries.get(0).elements("Object");
        // Both registered numbers match the wildcard.
        assertEquals(2, objects.size());
        Element object = objects.get(0);
        // Object names come back in canonical form with the keys sorted, name=a before
        // type=number, although the MBean was registered as type=number,name=a.
        assertEquals("jmxadaptertest:name=a,type=number", object.attributeValue("objectname"));
        Element metadata = object.element("Metadata");
        assertEquals(JmxNumber.class.getName(), metadata.attributeValue("class"));
        // Metadata gives the Java type of each attribute; Value is a primitive int.
        assertEquals("int", child(metadata.element("Attributes"), "Attribute", "name", "Value").attributeValue("type"));
        assertNotNull(child(metadata.element("Operations"), "Operation", "name", "unregister"));
        // Only Value appears under AttributeValuesSet; Persistent, though it was sent with class
        // java.lang.Boolean, is absent from it.
        assertNotNull(child(object.element("AttributeValuesSet"), "Attribute", "name", "Value"));
        assertNull(child(object.element("AttributeValuesSet"), "Attribute", "name", "Persistent"));
        Element value = child(object.element("AttributeValues"), "Attribute", "name", "Value");
        // The read step sees the 42 written by the set step before it, so the steps run in order
        // on the same MBean.
        assertEquals("42", value.getText());
        assertEquals("java.lang.Integer", value.attributeValue("class"));
        // check answers with the current value, 42, as the OperationResult text.
        assertEquals("42", child(object, "OperationResult", "name", "check").getText());
        // An unknown operation name yields an OperationResult holding an Exception element, not a
        // construction error.
        assertNotNull(child(object, "OperationResult", "name", "noSuchOperation").element("Exception"));
        // ExpandKeyProperties gives one Property per key; the key name has the value a.
        assertEquals("a", child(object.element("KeyProperties"), "Property", "name", "name").getText());
        // An element name that is not a known step is echoed back as UnknownOperation under that
        // name.
        assertNotNull(child(object, "UnknownOperation", "name", "Bogus"));
        // Only the last InvokeOperation has a Parameter, and that Parameter has no type or class,
        // so it is the step that could not be built.
        Element construction = child(object, "ErrorInOperationConstruction", "name", "InvokeOperation");
        assertNotNull(construction.element("Exception"));

        Element threadInfo = queries.get(1).element("Object").element("OperationResult");
        // The thread with the current id is this one, so the threadName part equals its name.
        assertEquals(Thread.currentThread().getName(), child(threadInfo, "Part", "name", "threadName").getText());
    }
}
