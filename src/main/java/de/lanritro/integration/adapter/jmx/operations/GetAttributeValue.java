/*
 * Reads a configured set of attributes from one MBean in a single getAttributes call. Each result
 * becomes an Attribute child named after it, with its value converted by ValueConverter. configure
 * collects the names once, and work reuses them on every call.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.ValueConverter;
import de.lanritro.integration.adapter.jmx.converter.ConverterException;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class GetAttributeValue extends Operation {

    private String [] attributes;

    @Override
    public void configure(final Element source) {
        // Names come from the name attribute of each Attribute child of the request element.
        attributes = getAttributeValueList(source, "Attribute", "name");
    }

    @Override
    public Element work(MBeanServer server, ObjectName name, MBeanInfo info) throws JMException, ConverterException {
        Element result = DocumentFactory.getInstance().createElement("AttributeValues");
        // The MBean server leaves out attributes it could not read, so the result may have fewer
        // children than names requested, without an error.
        List<Attribute> attributeList = server.getAttributes(name, attributes).asList();
        addAttributeValues(result, attributeList);
        return result;
    }

    private void addAttributeValues(final Element attribContainer, final List<Attribute> attribs) throws ConverterException {
        for (Attribute attrib : attribs) {
            Object value = attrib.getValue();
            Element attribElement = attribContainer.addElement("Attribute");
            DOM4jUtils.addTextAtttribute(attribElement, "name", attrib.getName());
            ValueConverter.setValue(attribElement, value);
        }
    }

    /**
     * Keeps only non-null, non-empty values. For example, children with name="A", name="" and no
     * name attribute give {"A"}.
     */
    private String[] getAttributeValueList(final Element container, final String elementName, final String attributeName) {
        final List<String> attribsList = new ArrayList<String>();
        for (Element ae:DOM4jUtils.elements(container, elementName)) {
            String value = ae.attributeValue(attributeName);
            if (value != null && value.length() != 0) {
                attribsList.add(value);
            }
        }
        return attribsList.toArray(new String[attribsList.size()]);
    }
}
