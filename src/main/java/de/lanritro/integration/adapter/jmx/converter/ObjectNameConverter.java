/*
 * Stores an ObjectName as its canonical name, in which key properties are sorted, so d:type=X,a=1
 * is written as d:a=1,type=X. Reading parses the trimmed text and fails on malformed names.
 */
package de.lanritro.integration.adapter.jmx.converter;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.dom4j.Element;

public class ObjectNameConverter extends Converter<ObjectName> {

    @Override
    protected ObjectName convertFromXml(Element source) throws MalformedObjectNameException {
        String text = source.getTextTrim();
        return new ObjectName(text);
    }

    @Override
    protected void convertToXml(Element target, ObjectName value) {
        target.addText(value.getCanonicalName());
    }
}
