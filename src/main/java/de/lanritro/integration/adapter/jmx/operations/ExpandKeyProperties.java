/*
 * Lists the key properties of the target ObjectName as Property children of a KeyProperties
 * element. Each child has the key as its name attribute and the value as its text; the server and
 * MBeanInfo are not used.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.Map;
import java.util.TreeMap;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class ExpandKeyProperties extends Operation {

    @Override
    public Element work(final MBeanServer server, final ObjectName name, final MBeanInfo beanInfo) throws JMException {
        Element result = DocumentFactory.getInstance().createElement("KeyProperties");
        // Copying into a TreeMap sorts by key, so d:type=X,a=1 lists a before type whatever the
        // order in the name.
        Map<String, String> props = new TreeMap<String, String>(name.getKeyPropertyList());
        for (Map.Entry<String, String> entry : props.entrySet()) {
            Element element = result.addElement("Property");
            DOM4jUtils.addTextAtttribute(element, "name", entry.getKey());
            DOM4jUtils.addSafeText(element, entry.getValue());
        }
        return result;
    }
}
