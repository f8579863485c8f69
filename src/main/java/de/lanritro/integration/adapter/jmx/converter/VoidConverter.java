/*
 * Void has no value, so reading always gives null, and the base class writes it only as
 * isNull="true".
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class VoidConverter extends Converter<Void> {

    @Override
    protected Void convertFromXml(Element source) {
        return null;
    }

    @Override
    protected void convertToXml(Element target, Void value) {
    }
}
