/*
 * Reads and writes a BigInteger as decimal element text. Reading parses the trimmed text, so "
 * 123 " yields 123, and any non-digit text fails.
 */
package de.lanritro.integration.adapter.jmx.converter;

import java.math.BigInteger;

import org.dom4j.Element;

public class BigIntegerConverter extends Converter<BigInteger> {

    @Override
    protected BigInteger convertFromXml(Element source) {
        String text = source.getTextTrim();
        return new BigInteger(text);
    }

    @Override
    protected void convertToXml(Element target, BigInteger value) {
        target.addText(value.toString());
    }
}
