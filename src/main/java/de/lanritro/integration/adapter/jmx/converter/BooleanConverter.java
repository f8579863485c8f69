/*
 * Stores a Boolean as "true" or "false" text. On read, any trimmed text other than a
 * case-insensitive "true", even empty text, becomes false.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class BooleanConverter extends Converter<Boolean> {

    @Override
    protected Boolean convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Boolean.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Boolean value) {
        target.addText(value.toString());
    }
}
