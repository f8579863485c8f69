/*
 * Stores a Double as its toString text, including forms like NaN, Infinity and 1.0E10, which
 * Double.valueOf parses back from the trimmed text.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class DoubleConverter extends Converter<Double> {

    @Override
    protected Double convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Double.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Double value) {
        target.addText(value.toString());
    }
}
