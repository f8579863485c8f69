/*
 * Reads and writes a BigDecimal as element text. Writing uses toString, which may give exponent
 * form such as 1E+3, and reading parses the trimmed text back.
 */
package de.lanritro.integration.adapter.jmx.converter;

import java.math.BigDecimal;

import org.dom4j.Element;

public class BigDecimalConverter extends Converter<BigDecimal> {

    @Override
    protected BigDecimal convertFromXml(Element source) {
        String text = source.getTextTrim();
        return new BigDecimal(text);
    }

    @Override
    protected void convertToXml(Element target, BigDecimal value) {
        target.addText(value.toString());
    }
}
