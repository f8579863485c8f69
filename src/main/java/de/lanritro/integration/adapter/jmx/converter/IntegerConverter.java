/*
 * Stores an Integer as decimal text. Reading parses the trimmed text, and non-integers or values
 * outside the int range fail to parse.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class IntegerConverter extends Converter<Integer> {

    @Override
    protected Integer convertFromXml(Element source) {
        String text = source.getTextTrim();
        return Integer.valueOf(text);
    }

    @Override
    protected void convertToXml(Element target, Integer value) {
        target.addText(value.toString());
    }
}
