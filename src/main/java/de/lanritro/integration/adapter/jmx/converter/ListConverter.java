/*
 * Converts a List to and from a sequence of ListItem children. Each item is handled on its own by
 * ValueConverter, so element order is kept and items may differ in type.
 */
package de.lanritro.integration.adapter.jmx.converter;

import de.lanritro.integration.adapter.jmx.ValueConverter;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ListConverter extends Converter<List> {

    @Override
    protected List convertFromXml(Element source) throws Exception {
        // With no ListItem children the result is an empty list, not null. Null comes only from
        // the base class's isNull marker.
        List values = new ArrayList();
        for (Element element: DOM4jUtils.elements(source, "ListItem")) {
            values.add(ValueConverter.getValue(element));
        }
        return values;
    }

    @Override
    protected void convertToXml(Element target, List values) throws Exception {
        for (Object value : values) {
            Element element = target.addElement("ListItem");
            ValueConverter.setValue(element, value);
        }
    }

}
