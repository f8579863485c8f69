/*
 * Stores a Character as one-character element text and reads back only the first character.
 */
package de.lanritro.integration.adapter.jmx.converter;

import org.dom4j.Element;

public class CharacterConverter extends Converter<Character> {

    @Override
    protected Character convertFromXml(Element source) {
        // The text is not trimmed, so a space is a valid character. Empty text reads as null, and
        // "ab" reads as 'a'.
        String text = source.getText();
        if (text.length() == 0) {
            return null;
        }
        return Character.valueOf(text.charAt(0));
    }

    @Override
    protected void convertToXml(Element target, Character value) {
        target.addText(value.toString());
    }
}
