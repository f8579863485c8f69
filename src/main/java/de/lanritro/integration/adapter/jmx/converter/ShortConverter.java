/*
 * Stores a Short as decimal text. Reading parses the trimmed text, and values outside -32768 to
 * 32767 fail to parse.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class ShortConverter extends Converter<Short> {

    @Override
    protected Short convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Short.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Short value) {
        target.addText(value.toString());
    }
}
