/*
 * Sets MBean attributes from Attribute request elements. configure decodes each element's name and
 * value into valueMap. work sends the matching entries to setAttributes in one call and answers
 * with an AttributeValuesSet element.
 */
package de.lanritro.integration.adapter.jmx.operations;

import de.lanritro.integration.adapter.jmx.ValueConverter;
import de.lanritro.integration.adapter.jmx.converter.ConverterException;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class SetAttributeValue extends Operation {

    /**
     * Filled by configure and never cleared, so a repeated configure adds to earlier entries, and
     * a repeated name keeps the last value.
     */
    private final Map<String, Object> valueMap = new HashMap<String, Object>();

    @Override
    public void configure(final Element source) throws ConverterException {
        List<Element> elements = DOM4jUtils.elements(source, "Attribute");
        for (Element element :elements) {
            String name = element.attributeValue("name");
            // A value decoded as null is still stored as an entry, and containsKey still finds it,
            // so that attribute is set to null.
            Object value = ValueConverter.getValue(element);
            valueMap.put(name, value);
        }
    }

    @Override
    public Element work(MBeanServer server, ObjectName id, MBeanInfo info) throws JMException {
        Element result = DocumentFactory.getInstance().createElement("AttributeValuesSet");
        AttributeList attributeList = new AttributeList();
        // Iterating the declared attributes, not the map, means only names the bean reports are
        // set, in its order; others are ignored.
        for (MBeanAttributeInfo attribute : info.getAttributes()) {
            String name = attribute.getName();
            if (valueMap.containsKey(name)) {
                attributeList.add(new Attribute(name, valueMap.get(name)));
            }
        }
        // Only the attributes the bean actually set are echoed; rejected ones are left out.
        for (Attribute set : server.setAttributes(id, attributeList).asList()) {
            DOM4jUtils.addTextAtttribute(result.addElement("Attribute"), "name", set.getName());
        }
        return result;
    }
}
