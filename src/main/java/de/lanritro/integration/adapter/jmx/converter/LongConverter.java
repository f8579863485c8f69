/*
 * Stores a Long as decimal text. Reading parses the trimmed text, and non-integers or values
 * outside the long range fail to parse.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class LongConverter extends Converter<Long> {

    @Override
    protected Long convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Long.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Long value) {
        target.addText(value.toString());
    }
}
