/*
 * Stores a Float as its toString text, including NaN, Infinity and exponent forms, which
 * Float.valueOf parses back from the trimmed text.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class FloatConverter extends Converter<Float> {

    @Override
    protected Float convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Float.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Float value) {
        target.addText(value.toString());
    }
}
