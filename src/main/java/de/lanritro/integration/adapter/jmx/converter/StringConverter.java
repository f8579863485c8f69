/*
 * Strings are written and read as raw element text without trimming, so surrounding whitespace is
 * kept exactly.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class StringConverter extends Converter<String> {

    @Override
    protected String convertFromXml(Element source) {
        return source.getText();
    }

    @Override
    protected void convertToXml(Element target, String value) {
        target.addText(value);
    }
}
