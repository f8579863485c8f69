/*
 * Stores a Byte as decimal text. Reading parses the trimmed text, and values outside -128 to 127,
 * such as "200", fail to parse.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class ByteConverter extends Converter<Byte> {

    @Override
    protected Byte convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Byte.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Byte value) {
        target.addText(value.toString());
    }
}
